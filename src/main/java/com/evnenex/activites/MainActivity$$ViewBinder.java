/*
 * Binds MainActivity's two container fields for ButterKnife: bind looks up each required view in
 * source by its id and casts it into the target field, and unbind sets both fields back to null.
 */
package com.evnenex.activites;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.evnenex.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topContainer, "field 'topContainer'");
    target.topContainer = finder.castView(view, R.id.topContainer, "field 'topContainer'");
    view = finder.findRequiredView(source, R.id.bottomContainer, "field 'bottomContainer'");
    target.bottomContainer = finder.castView(view, R.id.bottomContainer, "field 'bottomContainer'");
  }

  @Override public void unbind(T target) {
    target.topContainer = null;
    target.bottomContainer = null;
  }
}
