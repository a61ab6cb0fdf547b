/*
 * A plain holder that pairs a name with two string values and a view.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.view.View;

public class MessageEvent {

    public String name;
    public String valueA;
    public String valueB;

    public View view;


}
