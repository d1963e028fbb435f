/*
 * Lists page numbers for one movie category in a five-column grid and reports the picked page
 * through the given handler. The constructor counts the category's movies in the local database,
 * turns the count into pages of ten and scrolls to the category's current page. show then places
 * the window at the bottom right at full height.
 */
package popup;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.h3vod.data.db.GoSearchMovieDao;
import com.h3vod.data.db.GoVODMovieDao;
import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;

import org.greenrobot.greendao.query.QueryBuilder;
import app.db.MovieRepository;
import adapter.PageAdapter;
import adapter.PageScrollTask;

import java.util.ArrayList;

public final class PageJumpDialog extends KeyboardDialog {
    public RecyclerView pageRecyclerView;
    public PageAdapter pageAdapter;
    public Context context;
    public MovieRepository dataHolder;

    public PageJumpDialog(Context context, GoVODKind category, Handler handler) {
        super(context);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.go_page_jump_layout);
        this.context = context;
        dataHolder = MovieRepository.getInstance();
        pageRecyclerView = (RecyclerView) findViewById(R.id.page_rv);
        pageAdapter = new PageAdapter(pageRecyclerView);
        pageRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 5));
        pageRecyclerView.setAdapter(pageAdapter);
        category.toString();
        // Counts matching rows by loading the whole result list; the count comes from the VOD
        // table unless pid is -1.
        QueryBuilder<GoVODMovie> movieQuery = dataHolder.goDataDb.session.getGoVODMovieDao().queryBuilder();
        movieQuery.where(GoVODMovieDao.Properties.Pid.eq(category.pid),
                GoVODMovieDao.Properties.Kid.eq(category.kid));
        int totalCount = movieQuery.list().size();
        // A pid of -1 replaces the VOD count with the number of matching rows in the search-result
        // table.
        if (category.pid == -1) {
            QueryBuilder<GoSearchMovie> searchQuery = dataHolder.goDataDb.session.getGoSearchMovieDao().queryBuilder();
            searchQuery.where(GoSearchMovieDao.Properties.Pid.eq(category.pid),
                    GoSearchMovieDao.Properties.Kid.eq(category.kid));
            totalCount = searchQuery.list().size();
        }
        // 10 movies per page
        int pages = (int)Math.ceil(totalCount / 10.0F);
        ArrayList<Integer> data = new ArrayList<>();
        // Example: 23 movies give ceil(2.3) = 3 pages, listed as 1, 2, 3, while zero movies give
        // an empty list.
        for (int i = 1; i <= pages; ++i) {
            data.add(i);
        }

        int currentPage = category.page;
        pageAdapter.pages = data;
        pageAdapter.notifyDataSetChanged();
        // Scrolls at once and again in a task posted with the same page, which runs after the
        // current UI pass once the grid has items.
        pageAdapter.recyclerView.scrollToPosition(currentPage);
        pageAdapter.recyclerView.post(new PageScrollTask(pageAdapter, currentPage));
        // A picked page reaches the handler through PageSelectListenerImpl.
        pageAdapter.setOnItemClickListener(new PageSelectListenerImpl(handler));
    }

    @Override
    public final void show() {
        // The layout params change after super.show(), once the window exists; zero decor padding
        // lets the content reach the screen edges.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
