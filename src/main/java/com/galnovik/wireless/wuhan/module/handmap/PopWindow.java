/*
 * Base for the popup shown for a marker. The constructor inflates the given layout once with no
 * parent; subclasses fill it in onCreate and may keep any data object alongside.
 */
package com.galnovik.wireless.wuhan.module.handmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class PopWindow {
    protected Context _context;
    protected View _view;

    protected Object _data;

    protected PopWindow(Context context, int layout) {
        _context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
        (Context.LAYOUT_INFLATER_SERVICE);
        _view = inflater.inflate(layout, null);
    }

    /**
     * Subclasses set up the inflated view here and return the popup.
     */
    abstract PopWindow onCreate();

    public View getView(){
        return _view;
    }

    public void setData(Object data){
        _data = data;
    }

    public Object getData(){
        return _data;
    }

}
