/*
 * Builds one ArticleListAdapter row from a single titled News item inside a bare activity and
 * checks its title text and image height. It then loads the NBA players through Helpers, sorts
 * them with PlayerNameComparator and checks the resulting order of reverse names.
 */
package com.evdenor.news;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.news.ArraySorting.PlayerNameComparator;
import com.evdenor.news.ListAdapters.ArticleListAdapter;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.News;
import com.evdenor.news.customobjects.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** ArticleListAdapter rows and PlayerNameComparator. */
public class LibraryClassesTest extends AppTestBase {

    @Test
    public void articleRowsAndNameOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        News article = new News();
        article.setTitle("Trade deadline winners");
        ArrayList<News> articles = new ArrayList<News>();
        articles.add(article);
        View row = new ArticleListAdapter(activity, articles).getView(0, null, null);
        assertEquals("Trade deadline winners", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The expected image height scales the row's usable width, which is the screen width less
        // 12 dp in pixels, by 250/710 with integer division. On a 480 px screen at density 1 the
        // width is 468, and 468 * 250 / 710 = 164.
        int width = screen.widthPixels - (int) (12 * screen.density);
        assertEquals(width * 250 / 710, ((LinearLayout.LayoutParams) row.findViewById(R.id.ivRowImage).getLayoutParams()).height);

        List<Player> players = Helpers.loadPlayerArray("NBA", activity);
        Collections.sort(players, new PlayerNameComparator());
        List<String> names = new ArrayList<String>();
        for (Player player : players) {
            names.add(player.getReverse_name());
        }
        // Each reverse name reads "Last, First", so the printed list shows the names in pairs. The
        // surnames come out alphabetical: Crewe, Dorsey, Ferrante, Pembroke, Vukic.
        assertEquals("[Crewe, Jaylen, Dorsey, Malik, Ferrante, Luca, Pembroke, Darius, Vukic, Anton]", names.toString());
    }
}
