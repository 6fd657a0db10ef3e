/*
 * Converts between Java objects and JSON text with Gson and org.json. Writing goes through a Gson
 * that drops excluded classes and fields, while reading uses a plain Gson, so the two directions
 * are not symmetric. Most methods catch failures, print the stack trace and return a fallback
 * value. toJsonSerializable and toJsonItems let exceptions propagate to the caller.
 */
package com.cytaro;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 转换类
 */
public class JsonUtils {

    private static Gson gsonWithExclusions = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy(){

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return clazz.getSimpleName().startsWith("Collect");
                }

                @Override
                public boolean shouldSkipField(FieldAttributes attributes) {
                    return attributes.getAnnotation(Expose.class) != null;
                }
            })
            .create();

    private static Gson gson = new Gson();

    private JsonUtils() {}

    @SuppressWarnings("rawtypes")
    public static String toJsonList(List<? extends Serializable> collections){
        try {
            return gsonWithExclusions.toJson(collections);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the caller gets "[]" rather than null.
        return "[]";
    }

    public static String toJson(Object obj){
        try {
            return gsonWithExclusions.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    public static <K> K fromJson(String json, Class<K> classOf){
        try {
            return gson.fromJson(json, classOf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Malformed JSON or a type mismatch yields null, so callers must null-check the result.
        return null;
    }

    public static <K> K fromJsonType(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJsonSerializable(Serializable obj) {
        return gsonWithExclusions.toJson(obj);
    }

    public static JSONObject parseJsonObject(String content) {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Invalid content gives an empty object instead of an exception.
        return new JSONObject();
	}

    public static String toJsonItems(@SuppressWarnings("rawtypes") List uploadItems) {
        return gsonWithExclusions.toJson(uploadItems);
    }

}
