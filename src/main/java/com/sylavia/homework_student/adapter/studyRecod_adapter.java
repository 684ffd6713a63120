/*
 * Backs a RecyclerView with a list of strings, reporting its size and position-based ids, and
 * SetData overwrites that list in place before refreshing.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class studyRecod_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Shared with the caller: SetData clears and refills this same list, so the list passed to the
     * constructor sees the new contents too.
     */
    private List<String> mList;

    public studyRecod_adapter(Context context,List<String> mList){
        this.context=context;
        this.mList=mList;
    }

    @Override
    public long getItemId(int position) {
        // A null list is treated as empty here and in getItemCount, and each id is the item's
        // position.
        return mList == null ? 0 : position;
    }



    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Needs a non-null mList whenever a different list is passed, because clear is called on it
     * before the copy.
     */
    public void SetData(List<String> list){
        // If list is the same object as mList, its contents are kept as they are.
        if (list != mList) {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }
}
