// Stand-in for the Tencent TMSDK coin manager: offers one new task of each type (102 card,
// 103 download app, 104 video exit) and accepts every submitted task.
package com.tmsdk.module.coin;

import java.util.ArrayList;
import java.util.List;

public class CoinManager {
    private static int orders;

    public List<CoinTaskType> getTaskConfigInfos() {
        ArrayList<CoinTaskType> types = new ArrayList<>();
        for (int taskType = 102; taskType <= 104; taskType++) {
            CoinTask task = new CoinTask();
            task.task_type = taskType;
            task.order_id = taskType + "-" + (++orders);
            CoinTaskType type = new CoinTaskType();
            type.task_type = taskType;
            type.coinTasks.add(task);
            types.add(type);
        }
        return types;
    }

    public int SubmitBatchTask(CoinRequestInfo info, ArrayList<CoinTask> tasks, ArrayList<SubmitResultItem> results) {
        for (int i = 0; i < tasks.size(); i++) {
            results.add(new SubmitResultItem());
        }
        return 0;
    }
}
