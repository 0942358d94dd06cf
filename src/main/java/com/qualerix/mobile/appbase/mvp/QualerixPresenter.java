/*
 * Gives a fragment's presenter the fragment plus empty lifecycle hooks that QualerixFragment
 * calls.
 */
package com.qualerix.mobile.appbase.mvp;

/**
 * Presenter of a fragment: it follows the fragment's lifecycle.
 */
public class QualerixPresenter<F extends QualerixFragment> {

    private final F fragment;

    public QualerixPresenter(F fragment) {
        this.fragment = fragment;
    }

    public F getFragment() {
        return fragment;
    }

    public boolean isFragmentAttached() {
        // All three must hold: the fragment is known, it is added, and it still has an activity.
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null;
    }

    protected void onCreate() {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }
}
