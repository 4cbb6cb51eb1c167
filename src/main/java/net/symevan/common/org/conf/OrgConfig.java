/*
 * Loads one configuration per normalized subsystem id from an XML resource on first request and
 * keeps it in a static map for later calls. Parsing fills two maps: flags from the attributes of
 * every supports element, and queries built from each query element's sql-clause children with
 * their text clauses and column mappings. The isSupport* methods read the flag map, and getQuery
 * reads the query map; neither map changes after the constructor.
 */
package net.symevan.common.org.conf;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import net.symevan.common.util.ClassUtility;

/**
 * 子系统的组织机构配置，读自类路径上的&lt;subSystemId&gt;_config.xml（如org_config.xml）：
 * 支持哪些功能（supports元素的属性），以及各查询的SQL和列映射（query元素）。
 * 列映射的column缺省为key，alias缺省为column。
 */
public class OrgConfig {

	/**
	 * Keyed by the normalized id; entries are never removed, so changes to a file are not read
	 * again while the class stays loaded.
	 */
	private static Map<String, OrgConfig> configs = new HashMap<String, OrgConfig>();

	private Map<String, String> supports = new HashMap<String, String>();

	private Map<String, Query> queries = new HashMap<String, Query>();

	/**
	 * @param subSystemId 子系统标识；null为“org”，不以“org”结尾的加上“org”
	 * @throws IllegalStateException 配置文件不能读取时
	 */
	public static synchronized OrgConfig getInstance(String subSystemId) {
		// Normalization example: null gives "org", "hr" gives "hrorg" and so "hrorg_config.xml",
		// while "org" and "myorg" stay as they are.
		if (subSystemId == null) {
			subSystemId = "org";
		} else if (!subSystemId.endsWith("org")) {
			subSystemId = subSystemId + "org";
		}
		OrgConfig config = configs.get(subSystemId);
		// If the constructor throws, nothing is stored, so the next request tries to read the file
		// again.
		if (config == null) {
			config = new OrgConfig(subSystemId + "_config.xml");
			configs.put(subSystemId, config);
		}
		return config;
	}

	private OrgConfig(String resource) {
		try {
			InputStream in = ClassUtility.loadResource(resource);
			Element root;
			try {
				root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			} finally {
				// Closes the stream even when parsing fails.
				in.close();
			}
			NodeList supportList = root.getElementsByTagName("supports");
			for (int i = 0; i < supportList.getLength(); i++) {
				NamedNodeMap attributes = supportList.item(i).getAttributes();
				for (int k = 0; k < attributes.getLength(); k++) {
					// getElementsByTagName finds supports elements at any depth; an attribute
					// repeated in a later element overwrites the earlier value.
					supports.put(attributes.item(k).getNodeName(), attributes.item(k).getNodeValue());
				}
			}
			NodeList queryList = root.getElementsByTagName("query");
			for (int i = 0; i < queryList.getLength(); i++) {
				Element queryElement = (Element) queryList.item(i);
				Query query = new Query();
				NodeList clauseList = queryElement.getElementsByTagName("sql-clause");
				for (int k = 0; k < clauseList.getLength(); k++) {
					Element clauseElement = (Element) clauseList.item(k);
					query.addSqlClause(clauseElement.getAttribute("name"), readSqlClause(clauseElement));
				}
				// A repeated query name replaces the earlier query.
				queries.put(queryElement.getAttribute("name"), query);
			}
		} catch (Exception ex) {
			throw new IllegalStateException(resource + " can't be read", ex);
		}
	}

	private Query.SqlClause readSqlClause(Element element) {
		Query.SqlClause sqlClause = new Query.SqlClause();
		sqlClause.mainClause = readText(element, "main");
		sqlClause.whereClause = readText(element, "where");
		sqlClause.orderClause = readText(element, "order");
		sqlClause.insertClause = readText(element, "insert");
		sqlClause.deleteClause = readText(element, "delete");
		NodeList columnList = element.getElementsByTagName("column");
		for (int i = 0; i < columnList.getLength(); i++) {
			Element mapping = (Element) columnList.item(i);
			String key = mapping.getAttribute("key");
			// Example: key="name" with no column gives column "name" and alias "name";
			// column="P_NAME" with no alias gives alias "P_NAME".
			String column = mapping.hasAttribute("column") ? mapping.getAttribute("column") : key;
			String alias = mapping.hasAttribute("alias") ? mapping.getAttribute("alias") : column;
			sqlClause.getColumnMappings().put(key, new Query.ColumnMapping(column, alias));
		}
		return sqlClause;
	}

	private String readText(Element element, String tagName) {
		NodeList list = element.getElementsByTagName(tagName);
		// Takes only the first matching descendant, trimmed; a missing tag gives null, not an
		// empty string.
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	/**
	 * @return 该名称的查询，没有时为null
	 */
	public Query getQuery(String name) {
		return queries.get(name);
	}

	private boolean isSupport(String name) {
		// Boolean.valueOf(String) is true only for "true" in any case; a missing flag gives null,
		// and so false.
		return Boolean.valueOf(supports.get(name));
	}

	public boolean isSupportApp() {
		return isSupport("app");
	}

	public boolean isSupportDeskTopProperty() {
		return isSupport("deskTopProperty");
	}

	public boolean isSupportModule() {
		return isSupport("module");
	}

	public boolean isSupportModuleProperty() {
		return isSupport("moduleProperty");
	}

	public boolean isSupportOrgApp() {
		return isSupport("orgApp");
	}

	public boolean isSupportOrgLevel() {
		return isSupport("orgLevel");
	}

	public boolean isSupportOrgModule() {
		return isSupport("orgModule");
	}

	public boolean isSupportOrgRole() {
		return isSupport("orgRole");
	}

	public boolean isSupportPersonDuty() {
		return isSupport("personDuty");
	}

	public boolean isSupportPersonGroup() {
		return isSupport("personGroup");
	}

	public boolean isSupportPersonLevel() {
		return isSupport("personLevel");
	}

	public boolean isSupportPersonModuleProperty() {
		return isSupport("personModuleProperty");
	}

	public boolean isSupportPersonMsg() {
		return isSupport("personMsg");
	}

	public boolean isSupportPersonPosition() {
		return isSupport("personPosition");
	}

	public boolean isSupportPersonPrivateGroup() {
		return isSupport("personPrivateGroup");
	}

	public boolean isSupportPersonRole() {
		return isSupport("personRole");
	}

	public boolean isSupportSSO() {
		return isSupport("SSO");
	}
}
