/*
 * One page of consumption history with the total page count; the list is stored as passed, not
 * copied.
 */
package com.baidu.platformsdk.pay.coder;

import java.util.List;

public class ConsumeOrderPage {

    private final List<ConsumeOrder> orders;
    private final int totalPage;

    public ConsumeOrderPage(List<ConsumeOrder> orders, int totalPage) {
        this.orders = orders;
        this.totalPage = totalPage;
    }

    public List<ConsumeOrder> getOrders() {
        return orders;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
