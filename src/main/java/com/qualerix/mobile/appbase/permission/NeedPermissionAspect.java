/*
 * Runs around each method carrying @NeedPermission. It resolves the activity from the method's
 * owner and collects the permissions that are not yet granted. If none are missing, the method
 * runs and its result is returned. Otherwise the missing permissions are requested under the
 * annotation's request code, and the caller gets null.
 */
package com.qualerix.mobile.appbase.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.permission.annotation.NeedPermission;
import com.qualerix.mobile.lib.base.util.Logger;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.ArrayList;
import java.util.List;

/**
 * Honours @NeedPermission on presenters' and activities' methods: with every permission granted
 * the method runs; otherwise the missing ones are requested from the activity and it does not run.
 */
@Aspect
public class NeedPermissionAspect {

    /**
     * The pointcut binds the annotation, so needPermission holds this method's own values.
     */
    @Around("execution(@com.qualerix.mobile.appbase.permission.annotation.NeedPermission * *(..)) && @annotation(needPermission)")
    public Object checkPermissions(ProceedingJoinPoint joinPoint, NeedPermission needPermission) throws Throwable {
        Object target = joinPoint.getThis();
        // The owner must be a BasePresenter, which gives its activity, or an Activity itself.
        Activity activity = target instanceof BasePresenter ? ((BasePresenter) target).getActivity() : (Activity) target;
        List<String> missing = new ArrayList<>();
        for (String permission : needPermission.value()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Returns whatever the method itself returns.
            return joinPoint.proceed();
        }
        Logger.info("request permissions ", missing.toString());
        // Only the missing permissions are asked for; the answer arrives in the activity's
        // onRequestPermissionsResult under this request code.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), needPermission.requestCode());
        return null;
    }
}
