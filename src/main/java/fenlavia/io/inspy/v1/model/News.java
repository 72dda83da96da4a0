/*
 * Sugar ORM news item that holds English, Portuguese and Spanish versions of its title and
 * message. The two getters choose a version by locale code. Equality compares news_id only.
 */
package fenlavia.io.inspy.v1.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

@SuppressWarnings("ALL")
public class News extends SugarRecord {
    public long id;

    /**
     * Server-side id; the unique constraint and equals both rely on it.
     */
    @Unique
    public int news_id;
    public String title;
    public String message;
    public String pubDate;
    public String titlePortuguese;
    public String messagePortuguese;
    public String titleSpanish;
    public String messageSpanish;

    public News() {
    }

    public News(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /**
     * Matches only exact "pt" or "es". Any other code, such as "en" or "pt_BR", returns the
     * English title, and a null locale throws.
     */
    public String getTitle(String locale) {
        return locale.equals("pt") ? titlePortuguese : (locale.equals("es") ? titleSpanish : title);
    }

    public String getMessage(String locale) {
        return locale.equals("pt") ? messagePortuguese : (locale.equals("es") ? messageSpanish : message);
    }

    @Override
    public boolean equals(Object o) {
        return news_id == ((News) o).news_id;
    }

    @Override
    public String toString() {
        // Parts are joined with no spaces, e.g. "ID 3+ News_id 7+ TitleHello".
        String idText = "ID " + Long.toString(id);
        String news_idText = "+ News_id " + Integer.toString(news_id);
        String titleText = "+ Title" + title;
        return idText + news_idText + titleText;
    }
}
