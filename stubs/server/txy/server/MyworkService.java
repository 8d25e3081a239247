package txy.server;

/**
 * TxyMywork: the workflow inbox. Table wf_task: one row per task of a process instance, TASKID, PROCID, ASSIGNEE
 * (the operatorId, i.e. the account, the task waits for) and STATUS ("0" open).
 */
public class MyworkService {

	static void register() {
		// MainActivity's "我的待办" row: the number of open tasks assigned to the user.
		Services.add("TxyMywork", "selectToDoNumberService", p -> Services.ok().with("selectToDoNumber",
				Services.rows("TODONUMBER", Integer.toString(Store.select("wf_task", "ASSIGNEE", p.get("operatorId"), "STATUS", "0").size()))));
	}
}
