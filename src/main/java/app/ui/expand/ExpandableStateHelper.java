/*
 * Keeps an expanded flag and an expanded-component id hint for a view that implements
 * ExpandableWidget, and saves and restores both through a Bundle. When the expanded state changes,
 * it tells a parent CoordinatorLayout so that views depending on this one can react.
 */
package app.ui.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

//- Helper class to help implement the expandable behavior.
public final class ExpandableStateHelper {

  @NonNull private final View view;

  // Whether or not the view is expanded.
  private boolean expanded = false;

  @IdRes private int expandedComponentIdHint = 0;

  public ExpandableStateHelper(ExpandableWidget expandable) {
    // The widget is cast to View, so an ExpandableWidget that is not a View throws
    // ClassCastException here.
    this.view = (View) expandable;
  }

  private void notifyDependentViews() {
    ViewParent parent = view.getParent();
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
    }
  }

  @IdRes
  public int getExpandedComponentIdHint() {
    return expandedComponentIdHint;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void onRestoreInstanceState(@NonNull Bundle expandableState) {
    expanded = expandableState.getBoolean("expanded", false);
    expandedComponentIdHint = expandableState.getInt("expandedComponentIdHint", 0);
    // Restoring to collapsed notifies no one; restoring to expanded does, so dependents can lay
    // out against the expanded state.
    if (expanded) {
      notifyDependentViews();
    }
  }

  @NonNull
  public Bundle onSaveInstanceState() {
    Bundle expandableState = new Bundle();
    expandableState.putBoolean("expanded", expanded);
    expandableState.putInt("expandedComponentIdHint", expandedComponentIdHint);
    return expandableState;
  }

  public boolean setExpanded(boolean expanded) {
    // Returns true only on an actual change. Setting the current value again sends no notification
    // and returns false.
    if (this.expanded != expanded) {
      this.expanded = expanded;
      notifyDependentViews();
      return true;
    }
    return false;
  }

  public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
    this.expandedComponentIdHint = expandedComponentIdHint;
  }
}
