package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassMesagActivityTest {

    @Test
    public void eachClassTabListsItsOwnStudents() {
        TestSupport.startServer();
        TestSupport.login();
        ClassMesagActivity screen = Robolectric.setupActivity(ClassMesagActivity.class);
        TabLayout tabs = screen.findViewById(R.id.classmesg_tab);
        ViewPager pager = screen.findViewById(R.id.classmesg_pager);
        TestSupport.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("大二班", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        ListView[] students = new ListView[1];
        TestSupport.waitFor(() -> {
            students[0] = screen.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView().findViewById(R.id.class_lv);
            return students[0].getAdapter().getCount() == 4;
        });
        assertEquals(1, pager.getCurrentItem());
        assertEquals("黄梓萱", ((TextView) students[0].getAdapter().getView(0, null, students[0])
                .findViewById(R.id.tv_name)).getText().toString());
    }
}
