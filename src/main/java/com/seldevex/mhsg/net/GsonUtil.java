package com.seldevex.mhsg.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtil {

    /**
     * 将json字符串转化为bean对象
     *
     * @param json
     * @param clazz
     * @return the bean, or null if parsing failed
     */
    public static <T> T getInfo(String json, Class<T> clazz)
    {
        T bean=null;
        try
        {
            Gson gson=new Gson();

            bean = gson.fromJson(json, clazz);

        }
        catch(Exception e)
        {
        }
        return bean;
    }
    /**
     *
     * 将json字符串转化为list集合
     * @param data
     * @param clazz
     * @return the list, or null if parsing failed
     */
    public static <T> List<T> getList(String data,Class<T> clazz)
    {
        List<T> list = null;
        try {
            Gson gson = new Gson();
            // On failure the raw data is logged and null is returned, never an empty list.
            list = gson.fromJson(data, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            Log.i("log",data);
        }

        return list;
    }

}
