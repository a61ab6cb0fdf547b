/*
 * A platform fragment that only inflates the webshop tab layout. attachToRoot is false because the
 * fragment manager attaches the returned view itself.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HomeFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_fragment_webshop, container, false);
    }
}
