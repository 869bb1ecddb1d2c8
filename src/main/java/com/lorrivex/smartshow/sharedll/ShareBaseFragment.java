/*
 * Base fragment whose constructor binds it to the most recently created host activity, with its
 * layout held by a ShareContext built in setContentView or the two-argument onCreate. onCreateView
 * calls the onCreateView(Bundle) hook and returns that context's view, and pause and destroy are
 * forwarded to the context. The latest fragment to run onCreate becomes last, which the tab
 * activity consults on back presses.
 */
package com.lorrivex.smartshow.sharedll;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ShareBaseFragment extends Fragment {
    public static ShareBaseFragment last=null;
    public ShareBaseActivity_FragmentMain activity;
    protected boolean mAppCheckUp=true;
    public void setAppCheckUpCancel(){
        mAppCheckUp=false;
    }
    public ShareBaseFragment(){
        // Captured at construction, so the fragment must be created after the host activity's
        // onCreate.
        this.activity=ShareBaseActivity_FragmentMain.last;
    }
    public ShareContext t;
    /**
     * An overload the framework does not call; it registers the fragment and builds the context in
     * one step.
     */
    public void onCreate(Bundle savedInstanceState,int iLayoutResID) {
        last=this;
        if (this.activity==null){
            throw new NullPointerException("Please Created the ShareBaseActivity_FragmentMain(or ShareBaseActivity_TabBar) and then Create the ShareBaseFragment(new ShareBaseFragment)!");
        }
        t=new ShareContext(this.activity,this,iLayoutResID);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            last=this;
            if (this.activity==null){
                throw new NullPointerException("Please Created the ShareBaseActivity_FragmentMain(or ShareBaseActivity_TabBar) and then Create the ShareBaseFragment(new ShareBaseFragment)!");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    //*********************************************
    //**********外部 调用区 ********
    //*********************************************
    public void setContentView(int iLayoutResID) {
        t=new ShareContext(this.activity,this,iLayoutResID);
    }
    @Deprecated
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs t built during onCreate: when t is null this dereference throws, and a context
        // without a view throws the message below.
        if (t.getContentView()==null){
            throw new NullPointerException("You must use the function setContentView() in the function onCreate()!");
        }
        onCreateView(savedInstanceState);
         return t.getContentView();
    }

    protected void onCreateView(Bundle savedInstanceState) {

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clear the support library's child fragment manager so it is recreated on the next attach
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            // A missing field or denied access becomes an unchecked exception, so detach fails
            // instead of continuing.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        t.Context_onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        t.Context_onDestroy();
    }


    /**
     * The default of true tells the tab activity to go on with its default back handling.
     */
    public boolean onBackPressed(){
        return true;
    }


    public boolean isLoaded(){
        return t!=null&&t.isLoaded();
    }
}
