package app.ui.presenter;

import android.view.View;

import com.syvivel.beauty.R;

public final class ProductXiaobaoPresenter extends BasePresenter {

    public final boolean showPoints;
    public ProductXiaobaoPresenter(boolean showPoints) {
        this.showPoints = showPoints;
    }

    public ProductXiaobaoPresenter() {
        this(false);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        // Reuses the Dabao holder with a different layout. The null focusTag means no default
        // focus, and views this layout lacks stay null and are skipped.
        return new ProductDabaoPresenter.ProductDabaoViewHolder(null, view, showPoints);
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_xiaobao_view;
    }

}
