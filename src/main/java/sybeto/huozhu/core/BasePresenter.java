package sybeto.huozhu.core;

/**
 * Holds the view a presenter reports to.
 */
public class BasePresenter<V extends BaseView> {

    protected V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }
}
