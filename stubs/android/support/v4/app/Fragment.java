/*
 * Stand-in for the support library's android.support.v4.app.Fragment (no build that has what the
 * app calls is served). The platform does the work: each support fragment lives in one platform
 * fragment, its Host, which the platform fragment managers add, replace, show, hide and remove and
 * take through the host activity's lifecycle; the Host hands each callback on to this fragment.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private static final String CLASS = "android.support:fragment_class";
    private static final String ARGUMENTS = "android.support:fragment_arguments";

    Host host = new Host(this);

    /** The support fragment living in a platform fragment, or null for other platform fragments. */
    static Fragment of(android.app.Fragment fragment) {
        return fragment instanceof Host ? ((Host) fragment).owner : null;
    }

    public void setArguments(Bundle args) {
        // No check that the fragment is already added, unlike the support library, which throws
        // IllegalStateException then.
        host.getArguments().putBundle(ARGUMENTS, args);
    }

    public final Bundle getArguments() {
        return host.getArguments().getBundle(ARGUMENTS);
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public final FragmentManager getFragmentManager() {
        // A new wrapper on each call, unlike the support library, which returns the same manager,
        // so comparing managers with == fails here.
        android.app.FragmentManager manager = host.getFragmentManager();
        return manager == null ? null : new FragmentManager(manager);
    }

    public final FragmentManager getChildFragmentManager() {
        return new FragmentManager(host.getChildFragmentManager());
    }

    public final Fragment getParentFragment() {
        return of(host.getParentFragment());
    }

    public final boolean isAdded() {
        return host.isAdded();
    }

    public final boolean isHidden() {
        return host.isHidden();
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void onAttach(Context context) {
        Activity activity = host.getActivity();
        if (activity != null) {
            onAttach(activity);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDetach() {
    }

    /**
     * The platform fragment a support fragment lives in. Public with a no-argument constructor, so
     * that the platform can make it again when the activity is re-created; it then makes its
     * support fragment again from the class name kept in its arguments.
     */
    public static class Host extends android.app.DialogFragment {
        Fragment owner;

        public Host() {
        }

        Host(Fragment owner) {
            this.owner = owner;
            Bundle arguments = new Bundle();
            arguments.putString(CLASS, owner.getClass().getName());
            setArguments(arguments);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (owner == null) {
                try {
                    owner = (Fragment) Class.forName(getArguments().getString(CLASS)).getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot make the fragment again", e);
                }
                owner.host = this;
            }
            owner.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (!(owner instanceof DialogFragment)) {
                setShowsDialog(false);
            }
            owner.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            owner.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            owner.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            owner.onResume();
        }

        @Override
        public void onStop() {
            super.onStop();
            owner.onStop();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            owner.onDetach();
        }
    }
}
