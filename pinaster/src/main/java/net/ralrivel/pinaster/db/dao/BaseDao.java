/*
 * Empty superclass extended by ListenObjectivesDao and VideoStudyRecordDao; declares no members.
 */
package net.ralrivel.pinaster.db.dao;

public class BaseDao  {
}
