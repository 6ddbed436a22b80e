/*
 * Stand-in for the support library's android.support.v4.app.FragmentStatePagerAdapter: each page is
 * the fragment that getItem makes, added to the pager's container when the page is shown and removed
 * when it is left.
 */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private android.app.FragmentTransaction transaction;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    private android.app.FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.platform.beginTransaction();
        }
        return transaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        transaction().add(container.getId(), fragment.host);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The support library saves the fragment's state here and gives it back when the page is
        // shown again; this stub only removes the fragment.
        transaction().remove(((Fragment) object).host);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).host.getView() == view;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }
}
