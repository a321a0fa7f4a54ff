// Stand-in for the Tencent TMSDK: one coin task (an order of a task type).
package com.tmsdk.module.coin;

public class CoinTask {
    public int task_type;
    public String order_id;
}
