/*
 * Shows a full-screen list of class entries. Tapping an entry sends that entry's id to the
 * caller's Handler and closes the popup, while tapping the surrounding layout only closes it. The
 * same list feeds both the adapter rows and the id lookup on click, so a row position maps
 * straight to a list index.
 */
package com.seldevex.mhsg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.BaseAdapter;
import com.seldevex.mhsg.bean.ClassInfo;

import java.util.List;

public class ClassPop extends PopupWindow {
    private List<ClassInfo> list;
    private Context context;
    private Handler handler;

    /**
     * The handler receives a Message with what 1 and the chosen class id String in obj.
     */
    public ClassPop(Context context, List<ClassInfo> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        initView();
    }

    private void initView() {
        View v = View.inflate(context, R.layout.no_refresh_listview, null);
        ListView lv = (ListView) v.findViewById(R.id.videos_lv);
        // Tapping the outer container dismisses the popup without sending any message.
        v.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ClassAdapter adapter = new ClassAdapter(context, list);
        lv.setAdapter(adapter);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(v);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes list directly; no header views are added here, so row
                // positions and list entries line up.
                String classId = list.get(position).getId();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = classId;
                handler.sendMessage(msg);
                dismiss();
            }

        });
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Inflates a fresh adapter_class row on every call instead of reusing convertView, and fills
     * it with only the class name of that entry.
     */
    class ClassAdapter extends BaseAdapter<ClassInfo> {

        public ClassAdapter(Context context, List<ClassInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ClassPop.this.context, R.layout.adapter_class, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_class);
            tv.setText(list.get(position).getClass_name());
            return view;
        }
    }
}
