/*
 * Base for list row holders: the constructor builds the row view through the subclass's initView,
 * and setData stores the item, binds it, then tags the root view with it.
 */
package cn.calvavo.ui.holder;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder<T> {

    protected final View view;
    private T data;
    protected Context context;

    public BaseHolder(Context context) {
        this.context = context;
        // initView runs inside this constructor, before subclass field initializers, so subclass
        // view fields must be declared without initial values.
        view = initView();
    }

    public void setData(T data) {
        this.data = data;
        bindData2View(data);
        view.setTag(data);
    }
    protected abstract void bindData2View(T data);
    protected abstract View initView();
    public View getRootView() {
        return view;
    }
    public T getData(){
        return data;
    }
}
