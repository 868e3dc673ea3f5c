/*
 * Full-width dialog that pages through images and shows a name and an optional "n/total" counter
 * for each. Callers fill the parallel url and name lists and set options through the chained
 * setters, then call a show overload. onCreateView inflates or reuses one root view, onViewCreated
 * looks up its children, and onStart sets up the window and binds the pager to the lists each time
 * the dialog starts. A page-change listener keeps the name and counter in step with the pager, and
 * onDestroyView detaches it.
 */
package com.lorsator.imageplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoDialog extends DialogFragment {
    private TextView textName, textIndex;
    private View viewTitle, buttonClose;
    private PhotoViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private View rootView;
    /**
     * Parallel lists: add always appends to both, so position i holds the url and name of page i.
     */
    private List<String> urlList = new ArrayList<>(), nameList = new ArrayList<>();
    private boolean isShowIndex = false;

    /**
     * Starting page; onStart clamps it to the last url and, on a restart, replaces it with the
     * pager's current page.
     */
    private int index = 0;
    /**
     * Padding in pixels, 10 dp by default; at a density of 3.0 that is (int)(30.5) = 30.
     */
    private int paddingHorizontal =  px(10);

    public void show(FragmentManager manager) {
        super.show(manager, "photo");
        Log.d("runtime", "show()");
    }

    public void show(Activity activity){
        // An activity that is not a FragmentActivity has no support manager, so the call does
        // nothing.
        if(activity instanceof FragmentActivity){
            show(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    public void show(Fragment fragment){
        // Uses the child manager, so the dialog belongs to that fragment rather than to its
        // activity.
        show(fragment.getChildFragmentManager());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreations. A reused one is first detached from its
        // old parent, because a view can be added to only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.photo_dialog, container);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("runtime", "onViewCreated()");
        viewPager = rootView.findViewById(R.id.viewPager);
        textName = rootView.findViewById(R.id.textName);
        textIndex = rootView.findViewById(R.id.textIndex);
        viewTitle = rootView.findViewById(R.id.viewTitle);
        buttonClose = rootView.findViewById(R.id.buttonClose);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("runtime", "onStart()");
        // Window setup runs on every start: transparent background, full width with wrapped
        // height, centred, with side padding on the decor view.
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.dialogImageAnimation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(paddingHorizontal, 0, paddingHorizontal, 0);

        // A listener left from an earlier start means the pager already shows a page. The listener
        // is removed so listeners don't pile up, and its page becomes the index.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            index = viewPager.getCurrentItem();
        }

        // For example, index 5 with 3 urls becomes 2.
        if (index >= urlList.size()) {
            index = urlList.size() - 1;
        }
        // The counter shows only when isShowIndex was called and there is more than one image.
        textIndex.setVisibility(urlList.size() > 1 && isShowIndex ? View.VISIBLE : View.GONE);
        textName.setText(nameList.get(index));
        // One-based counter: index 0 of 3 shows "1/3".
        textIndex.setText((index + 1) + "/" + (urlList.size()));
        // A fresh adapter is built on each start from the current lists.
        viewPager.init(urlList, index, getChildFragmentManager());
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                textName.setText(nameList.get(position));
                textIndex.setText((position + 1) + "/" + (urlList.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field makes the next onStart keep the stored index instead of reading a
        // pager from the old view.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d("runtime", "onCancel()");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d("runtime", "onDismiss()");
    }

    //-----------------------------------------set方法--------------------------------------------------

    public PhotoDialog clear() {
        // Index, padding and the counter flag stay as they are.
        urlList.clear();
        nameList.clear();
        return this;
    }

    public PhotoDialog paddingHorizontal(int padding) {
        paddingHorizontal = px(padding);
        return this;
    }

    /**
     * No setter turns the counter back off.
     */
    public PhotoDialog isShowIndex() {
        isShowIndex = true;
        return this;
    }

    public PhotoDialog index(int index) {
        this.index = index;
        return this;
    }

    public PhotoDialog add(String name, String url) {
        urlList.add(url);
        nameList.add(name);
        return this;
    }

    /**
     * The name is empty, so the title is blank for this page.
     */
    public PhotoDialog add(String url) {
        add("", url);
        return this;
    }

    public PhotoDialog addList(List<Pair<String, String>> list) {
        for (Pair<String, String> pair : list) {
            add(pair.first, pair.second);
        }
        return this;
    }

    public PhotoDialog addUrls(List<String> urls) {
        for (String url : urls) {
            add(url);
        }
        return this;
    }

    public PhotoDialog addJsonArray(JSONArray array, String name, String url) {
        for (int i = 0; i < array.length(); i++) {
            // optString gives an empty string for a missing key; with the default keys,
            // {"name":"a","url":"u"} adds name a and url u.
            JSONObject jsonObject = array.optJSONObject(i);
            add(jsonObject.optString(name), jsonObject.optString(url));
        }
        return this;
    }

    public PhotoDialog addJsonArray(JSONArray array) {
        addJsonArray(array, "name", "url");
        return this;
    }

    //---------------------------------------------------内部方法------------------------------------------------------

    private int px(double dp) {
        // Rounds to the nearest pixel using the system density: 10 dp at 2.75 gives 27.5 + 0.5 =
        // 28.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

}
