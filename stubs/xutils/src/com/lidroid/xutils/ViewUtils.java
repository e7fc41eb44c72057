// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: sets @ViewInject fields
// and binds @OnClick methods of an Activity, or of any object over an inflated view.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object handler, View root) {
        for (Class<?> type = handler.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, root.findViewById(inject.value()));
                } catch (Exception e) {
                    Log.e(TAG, field.getName(), e);
                }
            }
            for (final Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    method.invoke(handler, v);
                                } catch (Exception e) {
                                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
