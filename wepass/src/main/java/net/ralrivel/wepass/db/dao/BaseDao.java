/*
 * Empty base class that the table DAOs here extend; it declares no members.
 */
package net.ralrivel.wepass.db.dao;

public class BaseDao {
}
