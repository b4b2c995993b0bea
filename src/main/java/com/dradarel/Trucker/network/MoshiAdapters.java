/*
 * Holds one adapter factory, which NetworkClient adds to its Moshi instance. The adapter reuses
 * Moshi's ordinary List adapter for the element type. Reading copies the parsed list into a new
 * RealmList, and writing hands the RealmList to it as a List.
 */
package com.dradarel.Trucker.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import io.realm.RealmList;

/**
 * Moshi adapter for the Realm models' RealmList fields: read and written as JSON arrays.
 */
public class MoshiAdapters {

    public static final JsonAdapter.Factory REALM_LIST_FACTORY = (type, annotations, moshi) -> {
        // Returning null lets Moshi ask its other factories, so annotated types and non-RealmList
        // types are left to them.
        if (!annotations.isEmpty() || Types.getRawType(type) != RealmList.class) return null;
        // A raw RealmList has no type argument, so its elements are read as plain Object values.
        Type elementType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        final JsonAdapter<List<Object>> listAdapter = moshi.adapter(Types.newParameterizedType(List.class, elementType));
        // nullSafe turns a JSON null into a null field, and a null field into JSON null, without
        // calling the methods below.
        return new JsonAdapter<RealmList<Object>>() {
            @Override
            public RealmList<Object> fromJson(JsonReader reader) throws IOException {
                RealmList<Object> realmList = new RealmList<>();
                realmList.addAll(listAdapter.fromJson(reader));
                return realmList;
            }

            @Override
            public void toJson(JsonWriter writer, RealmList<Object> value) throws IOException {
                listAdapter.toJson(writer, value);
            }
        }.nullSafe();
    };
}
