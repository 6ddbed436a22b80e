/*
 * One page of an introduction tutorial: the page number chosen through setPage picks which of
 * three image, header and text sets fill the inflated layout.
 */
package au.com.dradatix.nab.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.dradatix.dash.R;
import au.com.dradatix.ui.widget.text.LokeTextView;

public class IntroductionFragment extends Fragment {

    /**
     * Plain field, not an argument, so a fragment the framework recreates starts again at page 0.
     */
    private int page = 0;

    /**
     * Must be called before onCreateView; a later call does not change views already shown.
     */
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_introduction, container, false);

        ImageView intro = (ImageView) rootView.findViewById(R.id.intro);

        LokeTextView header = (LokeTextView) rootView.findViewById(R.id.header);
        LokeTextView text = (LokeTextView) rootView.findViewById(R.id.text);

        // Only 0, 1 and 2 fill the views; any other value leaves the layout's default image and
        // text.
        if (page == 0) {
            intro.setImageResource(R.drawable.screen1);
            header.setText(R.string.tutorial_one_header);
            text.setText(R.string.tutorial_one_text);
        }
        if (page == 1) {
            intro.setImageResource(R.drawable.screen2);
            header.setText(R.string.tutorial_two_header);
            text.setText(R.string.tutorial_two_text);
        }

        if (page == 2) {
            intro.setImageResource(R.drawable.screen3);
            header.setText(R.string.tutorial_three_header);
            text.setText(R.string.tutorial_three_text);
        }
        return rootView;
    }
}
