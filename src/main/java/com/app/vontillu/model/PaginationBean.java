/*
 * Holds paging numbers for a listing and derives how many pages they span.
 */
package com.app.vontillu.model;

public class PaginationBean {

    private int currentPage;
    private int perPage;
    private int totalCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    // pages needed to show every item, perPage at a time
    public int getTotalPages() {
        // Ceiling division: totalCount 25 with perPage 10 gives (25 + 9) / 10 = 3. perPage 0
        // returns 0 instead of dividing by zero.
        return perPage == 0 ? 0 : (totalCount + perPage - 1) / perPage;
    }
}
