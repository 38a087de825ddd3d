/*
 * Lets a class page be created with its class id already in the arguments that ClassFragment
 * reads.
 */
package com.seldevex.mhsg.fragment;

import android.os.Bundle;

/**
 * 班级信息总界面（ClassMesagActivity）的一页，与ClassFragment相同：班级id由参数"id"给出
 */
public class ClassPageFragment extends ClassFragment {

    public static ClassPageFragment newInstance(String id) {
        ClassPageFragment fragment = new ClassPageFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }
}
