package txy.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The office workflows, run on the store: 请假 VacationProcess (TxyVacation), 差旅 BusinessTripProcess (TxyBusinesstrip),
 * 采购 PurchaseProcess (TxyPurchase), 领用 RequisitionProcess (TxyRequisition), 日常费用 DailyExpenseProcess
 * (TxyDailyexpense); the inbox lists of TxyMywork / DfMywork; the approver and leave-type pickers of TxyCommon.
 *
 *   wf_proc    a filed request: PROCID, PROCKEY, PROCNAME, TENANTID, OPERATOR (the applicant's account), APPLICANT
 *              (name), DEPARTMENT, TITLE, APPLYDATE, STATUS ("1" running, "2" approved, "3" cancelled, "0" refused), END_TIME ("" while
 *              running) and the form's columns as the app's beans name them
 *   wf_task    a step (MyworkService counts the open ones): TASKID, PROCID, ASSIGNEE (account), PEOSON (name), STATUS ("0"
 *              open, "1" done), TASKKEY (APP_KEY: the approver's, MODIFY_KEY: back to the applicant), TASKNAME,
 *              CREATE_TIME, DOTIME, RESULT ("" open, "1" agreed, "0" refused, "2" resubmitted, "3" cancelled), OPINION,
 *              IMG_OPINION (the handwritten signature, Base64 PNG), DELETEREASON ("completed" when done)
 *   wf_file    attachments: ID, TABLE_ID, RECODE_ID (PROCID), FILE_NAME, FILE_PATH (served at /txy/download/FILE_PATH),
 *              FILE_SIZE, UPLOADTIME, STATUS, CONTENT (the seeded file's text, written to disk at start)
 *   wf_rq_detail (PROC_ID) a requisition's items; wf_expense_detail (PROCID) an expense claim's lines
 *   code       code lists: AUTOID, CODENAME, CODEKEY, PARENTID (pcode), TENANT_ID
 *
 * Filing gives the chosen approver (leadership) a task; agreeing passes it to the next approver or, with none, ends it;
 * refusing gives the applicant a resubmit task, or ends a process with no form in FORMS (no screen resends it) as
 * refused; resubmitting ("2") goes to the chosen approver, cancelling ("3") ends
 * it. Each new task is pushed to its assignee over XMPP: a normal message whose body JSON has procId, applicant,
 * procdefName, taskId, taskName, taskKey, starttime, procKey (ChatService makes it a notification).
 */
public class WorkflowService {

	static final String APP_KEY = "leaderApprove", MODIFY_KEY = "modifyRequest";

	/** procKey, arg0, the name in the services' names, process name. */
	static final String[][] PROCS = { { "VacationProcess", "TxyVacation", "Vacation", "请假流程" },
			{ "BusinessTripProcess", "TxyBusinesstrip", "Businesstrip", "差旅流程" },
			{ "PurchaseProcess", "TxyPurchase", "Purchase", "采购流程" },
			{ "RequisitionProcess", "TxyRequisition", "Requisition", "领用流程" },
			{ "DailyExpenseProcess", "TxyDailyexpense", "Dailyexpense", "日常费用流程" } };

	/**
	 * The form's params and the columns they fill (build and resend). The trip screens send the loan amount as remark and
	 * the estimated cost as amount, the purchase screen's resend the use as demand and the demand as remark, and read
	 * them back from the crosswise columns.
	 */
	static final Map<String, String[]> FORMS = new LinkedHashMap<String, String[]>();
	static {
		FORMS.put("VacationProcess", new String[] { "department", "DEPARTMENT", "title", "TITLE", "contact", "CONTACT", "agent",
				"AGENT", "starttime", "STARTDATE", "endtime", "ENDDATE", "reason", "REASON", "matter", "MATTER" });
		FORMS.put("BusinessTripProcess", new String[] { "department", "DEPARTMENT", "title", "TITLE", "type", "TYPE",
				"destination", "DESTINATION", "contact", "CONTACT", "starttime", "STARTDATE", "endtime", "ENDDATE", "reason",
				"REASON", "isloan", "ISLOAN", "remark", "AMOUNT", "amount", "REMARK" });
		FORMS.put("PurchaseProcess", new String[] { "department", "DEPARTMENT", "title", "TITLE", "demand", "REMARK", "remark",
				"DEMAND", "amount", "AMOUNT" });
	}

	static void register() throws Exception {
		for (Map<String, String> f : Store.select("wf_file")) {
			if (!FileStore.file("download/" + f.get("FILE_PATH")).exists()) {
				FileStore.save("download/" + f.get("FILE_PATH"), f.get("CONTENT").getBytes(StandardCharsets.UTF_8));
			}
		}

		// The approver pickers: the school's staff.
		Services.add("TxyCommon", "listAllTeaOfSchoolService", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : Store.select("user", "TENANT_ID", p.get("tenantId"), "TYPE", "1010")) {
				rows.addAll(Services.rows("NAME", u.get("NAME"), "OPERATOR_ID", u.get("USERNAME")));
			}
			return Services.ok().with("listAllUser", rows);
		});
		// The leave types (pcode 424).
		Services.query("TxyCommon", "selectCodeService", p -> Store.select("code", "PARENTID", p.get("pcode"), "TENANT_ID", p.get("tenantId")));

		for (String[] proc : PROCS) {
			String key = proc[0], arg0 = proc[1], noun = proc[2];
			// The applicant's own requests, newest first.
			Services.query(arg0, "selectWf" + noun + "ListService", p -> {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> r : reversed(Store.select("wf_proc", "PROCKEY", key, "OPERATOR", p.get("operatorId")))) {
					rows.add(view(r));
				}
				return p.limit(rows, "limitStr");
			});
			// One request with its attachments, its steps and its items (requisition) or lines (expense claim).
			Services.add(arg0, "selectWf" + noun + "DetailService", p -> {
				List<Map<String, String>> detail = new ArrayList<Map<String, String>>();
				for (Map<String, String> r : Store.select("wf_proc", "PROCID", p.get("procId"), "PROCKEY", key)) detail.add(view(r));
				List<Map<String, String>> files = new ArrayList<Map<String, String>>();
				for (Map<String, String> f : Store.select("wf_file", "RECODE_ID", p.get("procId"))) {
					Map<String, String> file = new LinkedHashMap<String, String>(f);
					file.remove("CONTENT");
					files.add(file);
				}
				return Services.ok().with("selectWf" + noun + "Detail", detail).with("selectFileResult", files)
						.with("selectWfTaskResult", Store.select("wf_task", "PROCID", p.get("procId")))
						.with("selectRqDetail", Store.select("wf_rq_detail", "PROC_ID", p.get("procId")))
						.with("selectExpenseDetailResult", Store.select("wf_expense_detail", "PROCID", p.get("procId")));
			});
			String approval = "approvalWf" + noun + "Service";
			String approvalKey = key.equals("VacationProcess") || key.equals("RequisitionProcess") ? Services.key(approval) : "insertWfTaskResult";
			Services.add(arg0, approval, p -> Services.ok().with(approvalKey, Services.colnum(approve(p))));
			if (FORMS.containsKey(key)) {
				Services.add(arg0, "buildWf" + noun + "Service", p -> Services.ok().with("buildWf" + noun, Services.colnum(build(proc, p))));
				String resend = "resendWf" + noun + "Service";
				String resendKey = key.equals("VacationProcess") ? Services.key(resend) : "updateWfProcRelation";
				Services.add(arg0, resend, p -> Services.ok().with(resendKey, Services.colnum(resend(p))));
			}
		}

		// ToDoActivity: the user's open steps (sqlStr: "where todolist.title like '%kw%'" or " ").
		Services.query("TxyMywork", "selectToDoListService", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> t : reversed(Store.select("wf_task", "ASSIGNEE", p.get("operatorId"), "STATUS", "0"))) {
				Map<String, String> r = Store.first("wf_proc", "PROCID", t.get("PROCID"));
				if (r == null || !titled(r, p)) continue;
				rows.addAll(Services.rows("PROCID", r.get("PROCID"), "TASKID", t.get("TASKID"), "EXECID", r.get("PROCID"),
						"PROCNAME", r.get("PROCNAME"), "PROCKEY", r.get("PROCKEY"), "TASKKEY", t.get("TASKKEY"), "TASKNAME",
						t.get("TASKNAME"), "APPLICANT", r.get("APPLICANT"), "STARTDATE", r.get("APPLYDATE"), "ENDDATE", "",
						"STATUS", "1", "TITLE", r.get("TITLE")));
			}
			return rows;
		});
		// HaveToDoActivity: the requests the user has done a step of, latest step first.
		Services.query("TxyMywork", "selectDoneListService", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			List<String> seen = new ArrayList<String>();
			for (Map<String, String> t : reversed(Store.select("wf_task", "ASSIGNEE", p.get("operatorId"), "STATUS", "1"))) {
				Map<String, String> r = Store.first("wf_proc", "PROCID", t.get("PROCID"));
				if (r == null || seen.contains(r.get("PROCID")) || !titled(r, p)) continue;
				seen.add(r.get("PROCID"));
				rows.addAll(Services.rows("PROCKEY", r.get("PROCKEY"), "PROCID", r.get("PROCID"), "PROCNAME", r.get("PROCNAME"),
						"APPLICANT", r.get("APPLICANT"), "END_TIME_", t.get("DOTIME"), "HANDUSER", handlers(r), "TITLE", r.get("TITLE")));
			}
			return p.limit(rows, "limitStr");
		});
		// StartActivity (我的发起): the requests the user filed, newest first.
		Services.query("DfMywork", "selectMyWfListService", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : reversed(Store.select("wf_proc", "OPERATOR", p.get("operatorId")))) {
				if (!titled(r, p)) continue;
				rows.addAll(Services.rows("PROCID", r.get("PROCID"), "PROCNAME", r.get("PROCNAME"), "PROCKEY", r.get("PROCKEY"),
						"STARTDATE", r.get("APPLYDATE"), "ENDDATE", r.get("END_TIME"), "APPLICANT", r.get("APPLICANT"),
						"HANDERUSER", handlers(r), "TITLE", r.get("TITLE")));
			}
			return p.limit(rows, "limitStr");
		});
	}

	/** Files a request from the form (build): the chosen approver gets its first step. */
	static int build(String[] proc, Params p) {
		Map<String, String> user = Store.first("user", "USERNAME", p.get("operatorId"));
		if (user == null || Store.first("user", "USERNAME", p.get("leadership")) == null) return 0;
		Map<String, String> r = Store.insert("wf_proc", "PROCID", Store.newId(), "PROCKEY", proc[0], "PROCNAME", proc[3],
				"TENANTID", p.get("tenantId"), "OPERATOR", user.get("USERNAME"), "APPLICANT", user.get("NAME"), "APPLYDATE",
				Store.now(), "STATUS", "1", "END_TIME", "");
		fill(r, p);
		assign(r, p.get("leadership"), APP_KEY, "审批");
		return 1;
	}

	/** The approver's step (approved "1" / "0"): on to leadership, the end, or back to the applicant. */
	static int approve(Params p) {
		Map<String, String> t = Store.first("wf_task", "PROCID", p.get("procId"), "ASSIGNEE", p.get("operatorId"), "STATUS", "0",
				"TASKKEY", APP_KEY);
		boolean next = "1".equals(p.get("approved")) && !p.get("leadership").isEmpty();
		if (t == null || next && Store.first("user", "USERNAME", p.get("leadership")) == null) return 0;
		done(t, p.get("approved"), p);
		Map<String, String> r = Store.first("wf_proc", "PROCID", p.get("procId"));
		if (!"1".equals(p.get("approved")) && !FORMS.containsKey(r.get("PROCKEY"))) {
			end(r, "0");
		} else if (!"1".equals(p.get("approved"))) {
			assign(r, r.get("OPERATOR"), MODIFY_KEY, "调整申请");
		} else if (next) {
			assign(r, p.get("leadership"), APP_KEY, "审批");
		} else {
			end(r, "2");
		}
		return 1;
	}

	/** The applicant's step after a refusal: approved "2" resubmits the edited form to leadership, "3" cancels. */
	static int resend(Params p) {
		Map<String, String> t = Store.first("wf_task", "PROCID", p.get("procId"), "ASSIGNEE", p.get("operatorId"), "STATUS", "0",
				"TASKKEY", MODIFY_KEY);
		boolean again = "2".equals(p.get("approved"));
		if (t == null || again && Store.first("user", "USERNAME", p.get("leadership")) == null
				|| !again && !"3".equals(p.get("approved"))) return 0;
		done(t, p.get("approved"), p);
		Map<String, String> r = Store.first("wf_proc", "PROCID", p.get("procId"));
		if (again) {
			fill(r, p);
			assign(r, p.get("leadership"), APP_KEY, "审批");
		} else {
			end(r, "3");
		}
		return 1;
	}

	/** Sets the form's columns from the params present; times get seconds, a leave type its name. */
	static void fill(Map<String, String> r, Params p) {
		String[] form = FORMS.get(r.get("PROCKEY"));
		for (int i = 0; i < form.length; i += 2) {
			if (!p.has(form[i])) continue;
			String v = p.get(form[i]);
			r.put(form[i + 1], v.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") ? v + ":00" : v);
		}
		Map<String, String> type = Store.first("code", "AUTOID", p.get("type"), "PARENTID", "424");
		if (r.get("PROCKEY").equals("VacationProcess") && type != null) {
			r.put("TYPE", type.get("AUTOID"));
			r.put("TYPENAME", type.get("CODENAME"));
		}
	}

	/** Gives the user a step of the request and pushes the notice to them. */
	static void assign(Map<String, String> r, String account, String taskKey, String taskName) {
		Map<String, String> user = Store.first("user", "USERNAME", account);
		Map<String, String> t = Store.insert("wf_task", "TASKID", Store.newId(), "PROCID", r.get("PROCID"), "ASSIGNEE", account,
				"PEOSON", user.get("NAME"), "STATUS", "0", "TASKKEY", taskKey, "TASKNAME", taskName, "CREATE_TIME", Store.now(),
				"DOTIME", "", "RESULT", "", "OPINION", "", "IMG_OPINION", "", "DELETEREASON", "");
		Map<String, String> body = new LinkedHashMap<String, String>();
		body.put("procId", r.get("PROCID"));
		body.put("applicant", r.get("APPLICANT"));
		body.put("procdefName", r.get("PROCNAME"));
		body.put("taskId", t.get("TASKID"));
		body.put("taskName", taskName);
		body.put("taskKey", taskKey);
		body.put("starttime", t.get("CREATE_TIME"));
		body.put("procKey", r.get("PROCKEY"));
		if (Main.component != null) {
			Main.component.send("<message to='" + UserinfoService.jid(account) + "' from='" + Main.component.domain
					+ "' type='normal' id='wf" + t.get("TASKID") + "'><body>" + Soap.escape(Json.write(body)) + "</body></message>");
		}
	}

	static void done(Map<String, String> t, String result, Params p) {
		t.put("STATUS", "1");
		t.put("RESULT", result);
		t.put("OPINION", p.get("opinion"));
		t.put("IMG_OPINION", p.get("img_opinion"));
		t.put("DOTIME", Store.now());
		t.put("DELETEREASON", "completed");
	}

	static void end(Map<String, String> r, String status) {
		r.put("STATUS", status);
		r.put("END_TIME", Store.now());
	}

	/** A request as the beans read it: the stored row with the id and status under the names each bean uses. */
	static Map<String, String> view(Map<String, String> r) {
		Map<String, String> v = new LinkedHashMap<String, String>(r);
		v.put("CUID", r.get("PROCID"));
		v.put("WF_PROCID", r.get("PROCID"));
		v.put("WF_STATUS", r.get("STATUS"));
		v.put("TENANT_ID", r.get("TENANTID"));
		return v;
	}

	/** Whether the title matches the keyword of a sqlStr "… title like '%kw%'" (no keyword: all). */
	static boolean titled(Map<String, String> r, Params p) {
		return r.get("TITLE").contains(p.like("sqlStr").replace("''", "'").replace("\\\\", "\\"));
	}

	/** The names of whoever has an open step of the request. */
	static String handlers(Map<String, String> r) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> t : Store.select("wf_task", "PROCID", r.get("PROCID"), "STATUS", "0")) {
			sb.append(sb.length() == 0 ? "" : ",").append(t.get("PEOSON"));
		}
		return sb.toString();
	}

	/** Newest first. */
	static List<Map<String, String>> reversed(List<Map<String, String>> rows) {
		java.util.Collections.reverse(rows);
		return rows;
	}
}
