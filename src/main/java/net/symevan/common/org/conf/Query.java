/*
 * Holds one configured query as named SQL clauses. Each SqlClause keeps its statement fragments
 * and a map of ColumnMapping objects. Code in this package fills them through package-private
 * adders and fields, and callers read them through the public getters.
 */
package net.symevan.common.org.conf;

import java.util.HashMap;
import java.util.Map;

/**
 * 组织机构配置中的一个查询，由若干命名的SQL子句组成（通常只有“basic”）。
 */
public class Query {

	private Map<String, SqlClause> sqlClauses = new HashMap<String, SqlClause>();

	void addSqlClause(String name, SqlClause sqlClause) {
		// A second clause added under the same name replaces the first, because the map keeps one
		// value per key.
		sqlClauses.put(name, sqlClause);
	}

	/**
	 * @return 该名称的SQL子句，没有时为null
	 */
	public SqlClause getSqlClause(String name) {
		return sqlClauses.get(name);
	}

	/**
	 * SQL子句：查询的主句、条件和排序，插入和删除语句的开头，以及各列的映射。
	 */
	public static class SqlClause {
		private Map<String, ColumnMapping> columnMappings = new HashMap<String, ColumnMapping>();
		/**
		 * These fields are assigned directly by code in this package, and each stays null until it
		 * is set.
		 */
		String mainClause;
		String whereClause;
		String orderClause;
		String insertClause;
		String deleteClause;

		/**
		 * @return 以程序中的键（如“personId”）为键的列映射
		 */
		public Map getColumnMappings() {
			return columnMappings;
		}

		public String getMainClause() {
			return mainClause;
		}

		public String getWhereClause() {
			return whereClause;
		}

		public String getOrderClause() {
			return orderClause;
		}

		public String getInsertClause() {
			return insertClause;
		}

		public String getDeleteClause() {
			return deleteClause;
		}
	}

	/**
	 * 列映射：表中的列名，以及它在查询结果中的别名。
	 */
	public static class ColumnMapping {
		private String column;
		private String columnAlias;

		ColumnMapping(String column, String columnAlias) {
			this.column = column;
			this.columnAlias = columnAlias;
		}

		public String getColumn() {
			return column;
		}

		public String getColumnAlias() {
			return columnAlias;
		}

		/**
		 * 插入和删除语句直接拼接映射对象，所以它的文本就是列名。
		 */
		public String toString() {
			return column;
		}
	}
}
