package orwell.soni.base;

/**
 * attachView must come before any call that reports to the view.
 */
public interface BasePresenter<T extends BaseView> {
    /**
     * Attaches the view to this presenter.
     */
    void attachView(T view);

    /**
     * Releases the presenter's resources.
     */
    void onDestroy();
}
