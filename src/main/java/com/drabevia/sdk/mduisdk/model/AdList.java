/*
 * Serializable holder for one page of list items plus paging counters, with AdListItem as the
 * per-row record of title, subtitle, state, url, progress and reward.
 */
package com.drabevia.sdk.mduisdk.model;

import java.io.Serializable;
import java.util.List;

public class AdList implements Serializable {

    /**
     * sortOrder, pages, totalPages and pageIndex have setters only, so nothing in this class reads
     * them back.
     */
    private int sortOrder;
    private int pages;
    private int totalPages;
    private int pageIndex;
    private int pageCount;
    private int totalCount;
    private int pageSize;
    private List<AdListItem> items;

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object; on a new
     * instance it is null until setItems is called.
     */
    public List<AdListItem> getItems() {
        return items;
    }

    public void setItems(List<AdListItem> items) {
        this.items = items;
    }

    /**
     * Static nested class, so rows can be created and serialized without an enclosing AdList.
     */
    public static class AdListItem implements Serializable {

        private String title;
        private String subtitle;
        /**
         * state, progress and reward are plain ints that default to 0; this class places no range
         * on them.
         */
        private int state;
        private String url;
        private int progress;
        private int reward;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }
    }
}
