/*
 * Keeps one shared list of TaskTypeBean records. addTask checks findTask under the instance lock
 * and skips a path already present.
 */
package app.scanner.util;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskTypeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskTypeRegistry {
    public static final TaskTypeRegistry INSTANCE = new TaskTypeRegistry();
    /**
     * A copy-on-write list, so PaperConverter can remove entries directly without this lock while
     * findTask iterates.
     */
    public List<TaskTypeBean> tasks = new CopyOnWriteArrayList<>();

    public synchronized void addTask(String path){
        List<TaskTypeBean> tasks = this.tasks;
        if(tasks == null) tasks = new ArrayList<>();
        TaskTypeBean task = findTask(path);
        if(task == null) {
            TaskTypeBean bean = new TaskTypeBean(path);
            tasks.add(bean);
        }
    }

    /**
     * Linear scan that returns the first bean whose path equals the argument, or null.
     */
    public synchronized TaskTypeBean findTask(String path){
        TaskTypeBean task = null;
        for(TaskTypeBean taskTypeBean: tasks){
            if(taskTypeBean.path.equals(path)) {
                task = taskTypeBean;
                break;
            }
        }
        return task;
    }
}
