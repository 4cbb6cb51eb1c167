/*
 * Checks the org trees built from the loaded directory plus one extra org, O4, under O2, whose
 * name holds the characters & < >. The HTML tree is checked for nesting order and escaping, and
 * the JSON trees of orgs, persons and modules are compared as flattened id lists. The ids helpers
 * turn a JSON tree into those lists depth first. The setup inserts O4 over a direct connection and
 * then reloads the org manager's cache, and every test depends on both steps.
 */
package net.symevan.common.org.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.symevan.common.database.DBBeanBase;
import net.symevan.common.org.Directory;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The HTML org tree and the JSON trees of orgs, persons and modules.
 */
class TreeTest {

	private static OrgManager orgManager;

	@BeforeAll
	static void load() throws Exception {
		Directory.load();
		Connection c = new DBBeanBase("org").getConn();
		try {
			// O4's name needs HTML escaping, which htmlTreeNestsOrgsAndEscapesNames checks.
			Directory.insert(c, "org_org", "O4", "R&D <1>", "O2", null, null, "L2", 3, 4, null, null, null);
		} finally {
			// The connection is closed even when the insert fails.
			c.close();
		}
		orgManager = OrgManagerFactory.getOrgManager();
		// The row was written outside the org manager, so the cache is reloaded for O4 to be seen.
		orgManager.getCacheManager().reloadAll();
	}

	/** The ids of a tree: its root object, or the array of a subtree. */
	private static List<String> ids(String json) {
		// A single root object is wrapped as "[" + json + "]", so both shapes go through the array
		// version.
		return ids(json.startsWith("[") ? JSONArray.fromObject(json) : JSONArray.fromObject("[" + json + "]"));
	}

	/** The id of each node of a JSON tree level, with "/" and its children's ids after a node that has them. */
	private static List<String> ids(JSONArray nodes) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < nodes.size(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			ids.add(node.getString("id"));
			if (node.has("children")) {
				ids.add("/");
				ids.addAll(ids(node.getJSONArray("children")));
			}
		}
		return ids;
	}

	@Test
	void htmlTreeNestsOrgsAndEscapesNames() throws Exception {
		// Only O4 and O3 are given, so O1 and O2 can appear only as their ancestors.
		String html = new OrgHTMLTree(new Org[] { orgManager.getOrgByID("O4"),
				orgManager.getOrgByID("O3") }).getHtml();
		int o1 = html.indexOf("<li id=\"O1\"");
		int o2 = html.indexOf("<li id=\"O2\"");
		int o4 = html.indexOf("<li id=\"O4\"");
		// The test requires index > 0, so this item must come after some leading markup.
		assertTrue(html.indexOf("<li id=\"=all=\"") > 0);
		assertTrue(o1 > 0 && o2 > o1 && o4 > o2, html);
		// O2 and O3 hang under O1, O4 under O2: O2's list closes before O3 starts
		assertTrue(html.indexOf("</ul></li>", o4) < html.indexOf("<li id=\"O3\""), html);
		assertTrue(html.contains("R&amp;D &lt;1&gt;"), html);
		assertTrue(!html.contains("<1>"), html);
	}

	@Test
	void orgAndPersonTrees() throws Exception {
		assertEquals(Arrays.asList("root", "/", "O1"), ids(new OrgTreeFactory().getOrgTree(null, null, null)));
		assertEquals(Arrays.asList("O1", "/", "O2", "O3"), ids(new OrgTreeFactory().getOrgTree("O1", "O1", null)));
		// the tier leaves O4 out
		assertEquals(Arrays.asList("O2"), ids(new OrgTreeFactory().getOrgTree(null, "O2", 2)));
		assertEquals(Arrays.asList("O2", "/", "O4"), ids(new OrgTreeFactory().getOrgTree(null, "O2", null)));

		List<Person> persons = Arrays.asList(orgManager.getPersons());
		assertEquals(Arrays.asList("root", "/", "=all=", "O1"),
				ids(new OrgTreeFactory().getPersonTree(persons, null, null)));
		JSONObject o1 = JSONArray.fromObject(new OrgTreeFactory().getPersonTree(persons, "O1", null)).getJSONObject(0);
		// P1, a person of O1, comes before the child org O2.
		assertEquals(Arrays.asList("O1", "/", "P1", "O2"), ids(o1.toString()));
		// A person node is a leaf, so the tree shows no expand control for it.
		assertEquals(true, o1.getJSONArray("children").getJSONObject(0).getBoolean("leaf"));
		// The ALL_PERSON node lists every person, P1 and P2, flat under "=all=".
		assertEquals(Arrays.asList("=all=", "/", "P1", "P2"),
				ids(new OrgTreeFactory().getPersonTree(persons, OrgHTMLTree.ALL_PERSON, null)));
	}

	@Test
	void moduleTreeAndMenu() throws Exception {
		List<Module> modules = orgManager.getModuleList();
		ModuleExtTree tree = new ModuleExtTree(modules, null);
		assertEquals(Arrays.asList("root", "/", "A1", "/", "M3"), ids(tree.getChildTree(null)));
		assertEquals(Arrays.asList("A1", "/", "M3", "A2", "/", "M1", "M2"), ids(tree.getChildTree("A1")));
		ModuleExtMenu menu = new ModuleExtMenu(modules, null);
		assertEquals(Arrays.asList("A2", "/", "M1", "M2"), ids(menu.getChildTree("A2")));
		// a node with modules or child apps opens
		assertEquals(false, JSONArray.fromObject(tree.getChildTree("A1")).getJSONObject(0).getBoolean("leaf"));
		assertEquals(false, JSONArray.fromObject(menu.getChildTree("A2")).getJSONObject(0).getBoolean("leaf"));
	}

	@Test
	void anAppOutsideTheSetIsAnErrorNode() throws Exception {
		// The set holds only M3, so A2 cannot be built from it.
		ModuleExtTree tree = new ModuleExtTree(Arrays.asList(orgManager.getModuleByID("M3")), null);
		// Asking for A2 gives a single error node that still carries A2's id.
		JSONObject error = JSONArray.fromObject(tree.getChildTree("A2")).getJSONObject(0);
		assertEquals("A2", error.getString("id"));
		assertEquals("orgerr", error.getString("uid"));
		assertEquals("读取错误", error.getString("text"));
	}
}
