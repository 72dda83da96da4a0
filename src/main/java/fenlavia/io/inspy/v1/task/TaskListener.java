/*
 * Callback that tasks invoke from onPostExecute with their result and a code.
 */
package fenlavia.io.inspy.v1.task;

public interface TaskListener<T> {

    public void onComplete(T data, int code);
}
