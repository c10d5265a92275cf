/*
 * Finds the five search views by id in a source view and stores them in SearchActivity's fields,
 * and unbind nulls them again. The one-argument form searches the window's decor view, so the
 * layout must already be set. A missing view, or one of another type, makes findRequiredViewAsType
 * throw.
 */
package com.elvitro.notepad;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitro.notepad.weight.CustomizeBtnView;
import com.elvitro.notepad.weight.CustomizeTextView;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    public SearchActivity_ViewBinding(SearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", CustomizeBtnView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.tvSearchResult = Utils.findRequiredViewAsType(source, R.id.tv_search_result, "field 'tvSearchResult'", CustomizeTextView.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // Unbinding twice throws, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etInput = null;
        target.rvList = null;
        target.tvCancel = null;
        target.llEmpty = null;
        target.tvSearchResult = null;
    }
}
