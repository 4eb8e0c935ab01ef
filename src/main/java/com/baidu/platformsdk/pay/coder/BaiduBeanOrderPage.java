package com.baidu.platformsdk.pay.coder;

import java.util.List;

/**
 * One page of order history with the total page count. The list is stored as passed, so later
 * changes to it show through getOrders.
 */
public class BaiduBeanOrderPage {

    private final List<BaiduBeanOrder> orders;
    private final int totalPage;

    public BaiduBeanOrderPage(List<BaiduBeanOrder> orders, int totalPage) {
        this.orders = orders;
        this.totalPage = totalPage;
    }

    public List<BaiduBeanOrder> getOrders() {
        return orders;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
