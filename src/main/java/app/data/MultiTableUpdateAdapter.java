/*
 * Binds entity fields into UPDATE OR ABORT statements for three Room tables. tableIndex, chosen at
 * construction, selects both the SQL in createQuery and the branch in bind. Index 0 and any index
 * other than 1 or 2 update TagsTable, 1 updates FavoritesTable and 2 updates SiteManagerTable.
 * Each branch binds every SET column at positions 1 onward in the query's order, then binds the
 * match value at the next position for the WHERE clause. Booleans are bound as 1 or 0 and null
 * strings through bindNull, and under OR ABORT a constraint conflict stops the statement.
 */
package app.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.tables.FavoritesTable;
import app.data.tables.SiteManagerTable;
import app.data.tables.TagsTable;

public final class MultiTableUpdateAdapter extends EntityDeletionOrUpdateAdapter {
   /**
    * 0 TagsTable, 1 FavoritesTable, 2 SiteManagerTable, anything else TagsTable; the entity passed
    * to bind must match, or the cast throws ClassCastException.
    */
   public final int tableIndex;

   public MultiTableUpdateAdapter(RoomDatabase database, int index) {
      super(database);
      this.tableIndex = index;
   }

   @Override
   public void bind(SupportSQLiteStatement statement, Object entity) {
      // site is declared outside the switch but only assigned in case 2; flag is reassigned before
      // every boolean bind.
      SiteManagerTable site;
      byte flag;
      switch(this.tableIndex) {
      case 0:
         // Positions 1 to 7 are the SET values, and the key is bound again at 8 for WHERE tag_id,
         // so tag_id is set to the value it is matched on and never changes. A null tagId binds
         // NULL at 8, and since a comparison with NULL is never true in SQLite, no row is updated.
         TagsTable tag = (TagsTable)entity;
         if (tag.tagId == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, tag.tagId);
         }

         if (tag.name == null) {
            statement.bindNull(2);
         } else {
            statement.bindString(2, tag.name);
         }

         if (tag.colorCode == null) {
            statement.bindNull(3);
         } else {
            statement.bindString(3, tag.colorCode);
         }

         statement.bindLong(4, tag.createdTimestamp);
         if (tag.isDeleted) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(5, (long)flag);
         if (tag.isModified) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(6, (long)flag);
         statement.bindLong(7, tag.lastModified);
         if (tag.tagId == null) {
            statement.bindNull(8);
         } else {
            statement.bindString(8, tag.tagId);
         }
         break;
      case 1:
         // Nine positions: eight SET columns, then favId again at 9 for WHERE fav_id.
         FavoritesTable favorite = (FavoritesTable)entity;
         if (favorite.favId == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, favorite.favId);
         }

         if (favorite.name == null) {
            statement.bindNull(2);
         } else {
            statement.bindString(2, favorite.name);
         }

         if (favorite.link == null) {
            statement.bindNull(3);
         } else {
            statement.bindString(3, favorite.link);
         }

         if (favorite.tagId == null) {
            statement.bindNull(4);
         } else {
            statement.bindString(4, favorite.tagId);
         }

         statement.bindLong(5, favorite.createdTimestamp);
         if (favorite.isDeleted) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(6, (long)flag);
         if (favorite.isModified) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(7, (long)flag);
         statement.bindLong(8, favorite.lastModified);
         if (favorite.favId == null) {
            statement.bindNull(9);
         } else {
            statement.bindString(9, favorite.favId);
         }
         break;
      case 2:
         // Rows are matched on link rather than site_id. Position 8 repeats the entity's current
         // link, so only a stored row with that same link is updated, and its site_id is set from
         // position 1.
         site = (SiteManagerTable)entity;
         if (site.siteId == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, site.siteId);
         }

         if (site.link == null) {
            statement.bindNull(2);
         } else {
            statement.bindString(2, site.link);
         }

         int siteFlag;
         if (site.isBlocked) {
            siteFlag = 1;
         } else {
            siteFlag = 0;
         }

         statement.bindLong(3, (long)siteFlag);
         statement.bindLong(4, site.createdTimestamp);
         if (site.isDeleted) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(5, (long)flag);
         if (site.isModified) {
            siteFlag = 1;
         } else {
            siteFlag = 0;
         }

         statement.bindLong(6, (long)siteFlag);
         statement.bindLong(7, site.lastModified);
         if (site.link == null) {
            statement.bindNull(8);
         } else {
            statement.bindString(8, site.link);
         }
         break;
      default:
         // Same binding as case 0, matching the default TagsTable query.
         TagsTable defaultTag = (TagsTable)entity;
         if (defaultTag.tagId == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, defaultTag.tagId);
         }

         if (defaultTag.name == null) {
            statement.bindNull(2);
         } else {
            statement.bindString(2, defaultTag.name);
         }

         if (defaultTag.colorCode == null) {
            statement.bindNull(3);
         } else {
            statement.bindString(3, defaultTag.colorCode);
         }

         statement.bindLong(4, defaultTag.createdTimestamp);
         if (defaultTag.isDeleted) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(5, (long)flag);
         if (defaultTag.isModified) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(6, (long)flag);
         statement.bindLong(7, defaultTag.lastModified);
         if (defaultTag.tagId == null) {
            statement.bindNull(8);
         } else {
            statement.bindString(8, defaultTag.tagId);
         }
      }

   }

   @Override
   public String createQuery() {
      // Each statement has one more placeholder than its SET list, for the WHERE key: TagsTable
      // has 8 in total, FavoritesTable 9 and SiteManagerTable 8.
      switch(this.tableIndex) {
      case 0:
         return "UPDATE OR ABORT `TagsTable` SET `tag_id` = ?,`name` = ?,`color_code` = ?,`created_timestamp` = ?,`is_deleted` = ?,`is_modified` = ?,`last_modified` = ? WHERE `tag_id` = ?";
      case 1:
         return "UPDATE OR ABORT `FavoritesTable` SET `fav_id` = ?,`name` = ?,`link` = ?,`tag_id` = ?,`created_timestamp` = ?,`is_deleted` = ?,`is_modified` = ?,`last_modified` = ? WHERE `fav_id` = ?";
      case 2:
         return "UPDATE OR ABORT `SiteManagerTable` SET `site_id` = ?,`link` = ?,`isBlocked` = ?,`created_timestamp` = ?,`is_deleted` = ?,`is_modified` = ?,`last_modified` = ? WHERE `link` = ?";
      default:
         return "UPDATE OR ABORT `TagsTable` SET `tag_id` = ?,`name` = ?,`color_code` = ?,`created_timestamp` = ?,`is_deleted` = ?,`is_modified` = ?,`last_modified` = ? WHERE `tag_id` = ?";
      }
   }
}
