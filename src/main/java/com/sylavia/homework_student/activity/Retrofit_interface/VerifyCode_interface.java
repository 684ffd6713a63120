/*
 * Declares a Retrofit POST to student/getVerifyCode that sends a long time as a query parameter
 * and returns the raw response body.
 */
package com.sylavia.homework_student.activity.Retrofit_interface;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VerifyCode_interface {
    @POST("student/getVerifyCode")
    Call<ResponseBody> getVerCodedata(@Query("time") long time);
}
