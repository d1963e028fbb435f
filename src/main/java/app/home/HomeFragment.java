package app.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.row.RowSelector;

/**
 * Home screen fragment of a row layout: a container of rows, the selector of the current row and
 * the view that takes focus by default. Its focus tasks are run through
 * app.dispatch.DispatchRunnable (codes 1 to 4).
 */
public class HomeFragment extends Fragment {
    public ViewGroup rowContainer;
    public RowSelector rowSelector;
    public View defaultFocusView;

    /**
     * Code 1: rows take focus again and the selected row is focused.
     */
    public static final class RowFocusTask {
        public HomeFragment fragment;

        public RowFocusTask(HomeFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Code 2: focus goes to the default view.
     */
    public static final class ListFocusTask {
        public HomeFragment fragment;

        public ListFocusTask(HomeFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Code 3: focus goes to the default view.
     */
    public static final class ItemFocusTask {
        public HomeFragment fragment;

        public ItemFocusTask(HomeFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Code 4: rows take focus again and the selected row is focused.
     */
    public static final class GridFocusTask {
        public HomeFragment fragment;

        public GridFocusTask(HomeFragment fragment) {
            this.fragment = fragment;
        }
    }
}
