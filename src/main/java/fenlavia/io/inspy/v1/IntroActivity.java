/*
 * Runs a three-page intro in which each page is a thumbnail, a title and a message. A fling slides
 * the current page's views off one side and centres the neighbouring page's views, while a pin
 * view shifts one step and the container background cross-fades. onCreate parks pages two and
 * three at the right edge and offsets the pin. onFling picks the neighbouring views and colour
 * pair from mIndex and passes them to swipe, which starts the animations and updates mIndex.
 * Leaving the last page, by a left fling or a tap, opens AuthActivity and finishes.
 */
package fenlavia.io.inspy.v1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import fenlavia.io.inspy.v1.util.Constants;

public class IntroActivity extends Activity implements GestureDetector.OnGestureListener{
	private GestureDetectorCompat mDetector;
	private TextView mMsg1, mMsg2, mMsg3;
	private ImageView mThumb1, mThumb2, mThumb3;
	private TextView mTitle1, mTitle2, mTitle3;
	private ValueAnimator mColorAnim;
	private View mPin;
	/**
	 * Pixel step the pin moves per page, one and a half DP_16; a DP_16 of 32 gives 32 + 16 = 48.
	 */
	private int mPinDistance;
	private int mIndex = 0;
	/**
	 * Set and cleared only by the colour animator's listener; the slide animators share its 1000
	 * ms, so the flag spans the whole page change.
	 */
	private boolean isAnimRunning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		mPinDistance = Constants.DP_16 + (Constants.DP_16 / 2);
		
		mDetector = new GestureDetectorCompat(this, this);
		
		View container = findViewById(R.id.container);
		// Reused for every page change; onFling resets its start and end colours before each run,
		// so only the target and duration set here stay fixed.
		mColorAnim = ObjectAnimator.ofInt(container, "backgroundColor", 0xFFFD9500, 0xFF2D5B81);
		mColorAnim.setEvaluator(new ArgbEvaluator());
		mColorAnim.setTarget(container);
		mColorAnim.setDuration(1000);
		mColorAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				isAnimRunning = true;
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimRunning = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		
		mThumb1 = (ImageView) findViewById(R.id.iv_device_1);
		mThumb2 = (ImageView) findViewById(R.id.iv_device_2);
		mThumb3 = (ImageView) findViewById(R.id.iv_device_3);
		
		mTitle1 = (TextView) findViewById(R.id.tv_title_1);
		mTitle2 = (TextView) findViewById(R.id.tv_title_2);
		mTitle3 = (TextView) findViewById(R.id.tv_title_3);
		
		mMsg1 = (TextView) findViewById(R.id.tv_msg_1);
		mMsg2 = (TextView) findViewById(R.id.tv_msg_2);
		mMsg3 = (TextView) findViewById(R.id.tv_msg_3);
		
		mPin = findViewById(R.id.pin_active);
		// A zero-duration animator places the pin one step left of its layout position at once,
		// and each forward swipe then moves it one step right.
		ObjectAnimator.ofFloat(mPin, "x", ViewHelper.getX(mPin)-mPinDistance).setDuration(0).start();

		// Later pages wait just past the right edge so they can slide in from there.
		ObjectAnimator.ofFloat(mThumb2, "x", Constants.DISPLAY_WIDTH).setDuration(0).start();
		ObjectAnimator.ofFloat(mThumb3, "x", Constants.DISPLAY_WIDTH).setDuration(0).start();
		ObjectAnimator.ofFloat(mTitle2, "x", Constants.DISPLAY_WIDTH).setDuration(0).start();
		ObjectAnimator.ofFloat(mTitle3, "x", Constants.DISPLAY_WIDTH).setDuration(0).start();
		ObjectAnimator.ofFloat(mMsg2, "x", Constants.DISPLAY_WIDTH).setDuration(0).start();
		ObjectAnimator.ofFloat(mMsg3, "x", Constants.DISPLAY_WIDTH).setDuration(0).start();
	}

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.mDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean handle = false;
		
		// If last intro page is active
		if(mIndex == 2){
			startActivity(new Intent(this, AuthActivity.class));
			finish();
			handle = true;
		}
		
		return handle;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Flings during a running page change are dropped so that mIndex stays in step with the
		// view positions.
		if(isAnimRunning)
			return false;
		
		// A start x beyond the end x means a leftward fling, which moves forward; any other fling
		// moves back.
		if(e1.getX() > e2.getX()){
			switch (mIndex) {
			case 0:
				// Page 0 to 1 runs from the first colour to the second and page 1 to 2 runs back,
				// so the background alternates from page to page.
				mColorAnim.setIntValues(0xFFFD9500, 0xFF2D5B81);
				swipe(-1, mThumb1, mThumb2, mTitle1, mTitle2, mMsg1, mMsg2);
				break;
			case 1: 
				mColorAnim.setIntValues(0xFF2D5B81, 0xFFFD9500);
				swipe(-1, mThumb2, mThumb3, mTitle2, mTitle3, mMsg2, mMsg3);
				break;
			case 2:
				startActivity(new Intent(this, AuthActivity.class));
				finish();
				break;
			default:
				break;
			}
		} else {
			switch (mIndex) {
			case 1: 
				mColorAnim.setIntValues(0xFF2D5B81, 0xFFFD9500);
				swipe(1, mThumb2, mThumb1, mTitle2, mTitle1, mMsg2, mMsg1);
				break;
			case 2:
				mColorAnim.setIntValues(0xFFFD9500, 0xFF2D5B81);
				swipe(1, mThumb3, mThumb2, mTitle3, mTitle2, mMsg3, mMsg2);
				break;
			// A backward fling on page 0 has no earlier page and is ignored.
			default:
				break;
			}
		}

		return false;
	}

	/**
	 * Views come in pairs, outgoing then incoming, for thumb, title and message; direction -1 goes
	 * forward and 1 goes back.
	 */
	private void swipe(int direction, View... views){

		// Even-index views leave to DISPLAY_WIDTH * direction, which is off the left edge going
		// forward and off the right edge going back.
		ObjectAnimator.ofFloat(views[0], "x", Constants.DISPLAY_WIDTH * direction).setDuration(1000).start();
		// Centres the incoming view by its measured width; for example, a display of 1080 and a
		// view width of 400 give 540 - 200 = 340.
		ObjectAnimator.ofFloat(views[1], "x", Constants.DISPLAY_WIDTH/2 - (views[1].getWidth()/2)).setDuration(1000).start();

		ObjectAnimator.ofFloat(views[2], "x", Constants.DISPLAY_WIDTH * direction).setDuration(1000).start();
		ObjectAnimator.ofFloat(views[3], "x", Constants.DISPLAY_WIDTH/2 - (views[3].getWidth()/2)).setDuration(1000).start();
		
		ObjectAnimator.ofFloat(views[4], "x", Constants.DISPLAY_WIDTH * direction).setDuration(1000).start();
		ObjectAnimator.ofFloat(views[5], "x", Constants.DISPLAY_WIDTH/2 - (views[5].getWidth()/2)).setDuration(1000).start();
		
		// Going forward (-1) gives x + mPinDistance, and going back gives x - mPinDistance.
		ObjectAnimator.ofFloat(mPin, "x", ViewHelper.getX(mPin) - (mPinDistance * direction)).setDuration(1000).start();

		// Going forward adds one and going back subtracts one, so a forward swipe on page 0 sets
		// mIndex to 1.
		mIndex += -1 * direction;
		mColorAnim.start();
	}
}
