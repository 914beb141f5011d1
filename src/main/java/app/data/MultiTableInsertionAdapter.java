/*
 * Binds entity fields into INSERT OR REPLACE statements for several Room tables. tableIndex, fixed
 * at construction, chooses both the SQL text in createQuery and the branch in bind. Room prepares
 * the statement from createQuery and then calls bind for each entity, so each branch's 1-based
 * positions must follow its query's column list in order. Nullable strings go through bindNull or
 * bindString, booleans become the integers 1 and 0, and numeric fields are bound as longs. Index 2
 * and any index outside 0 to 7 both write TagsTable rows, and under OR REPLACE a row whose key
 * already exists is replaced rather than rejected.
 */
package app.data;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.tables.DomainCacheTable;
import app.data.tables.DomainFilterTable;
import app.data.tables.FavoritesTable;
import app.data.tables.SiteManagerTable;
import app.data.tables.SubscriptionTable;
import app.data.tables.TagsTable;

import app.compose.CompositionHelper;

import com.pelsanix.linkprotector.database.tables.ResultColorTable;

public final class MultiTableInsertionAdapter extends EntityInsertionAdapter {
   /**
    * Mapping used by both methods: 0 DomainCacheTable, 1 DomainFilterTable, 2 TagsTable, 3
    * FavoritesTable, 4 ResultColorTable, 5 SiteManagerTable, 6 SubscriptionTable, 7
    * SyncManagerTable, and anything else TagsTable. The entity handed to bind must be of the class
    * for this index, or the cast throws ClassCastException.
    */
   public final int tableIndex;

   /**
    * The index cannot change after construction, so one adapter serves a single table and another
    * table needs its own adapter.
    */
   public MultiTableInsertionAdapter(RoomDatabase database, int index) {
      super(database);
      this.tableIndex = index;
   }

   @Override
   public void bind(SupportSQLiteStatement statement, Object entity) {
      // zero and flag are scratch values for boolean columns; flag is reassigned before each
      // bindLong, so no value carries from one column to the next.
      byte zero;
      byte flag;
      switch(this.tableIndex) {
      case 0:
         // Sixteen columns in query order: domain, scanResult and messages, then adult at 4 and
         // blockConnection at 5, the three dialog strings at 6 to 8, government, malware and
         // phishing at 9 to 11, resultTitle 12, showDialog 13, resultSubTitle 14, timeout 15 and
         // lastSyncedWithServer 16.
         DomainCacheTable cache = (DomainCacheTable)entity;
         if (cache.domain == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, cache.domain);
         }

         if (cache.scanResult == null) {
            statement.bindNull(2);
         } else {
            statement.bindString(2, cache.scanResult);
         }

         if (cache.messages == null) {
            statement.bindNull(3);
         } else {
            statement.bindString(3, cache.messages);
         }

         // zero supplies the false value for showDialog at position 13 and binds the same 0 as the
         // literal used elsewhere.
         zero = 0;
         byte adultFlag;
         if (cache.adult) {
            adultFlag = 1;
         } else {
            adultFlag = 0;
         }

         // For example, adult true binds 1 at position 4 and false binds 0; the byte is widened to
         // long for bindLong.
         statement.bindLong(4, (long)adultFlag);
         if (cache.blockConnection) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(5, (long)flag);
         if (cache.closeTitle == null) {
            statement.bindNull(6);
         } else {
            statement.bindString(6, cache.closeTitle);
         }

         if (cache.dismissAction == null) {
            statement.bindNull(7);
         } else {
            statement.bindString(7, cache.dismissAction);
         }

         if (cache.dismissText == null) {
            statement.bindNull(8);
         } else {
            statement.bindString(8, cache.dismissText);
         }

         if (cache.government) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(9, (long)flag);
         if (cache.malware) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(10, (long)flag);
         if (cache.phishing) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(11, (long)flag);
         if (cache.resultTitle == null) {
            statement.bindNull(12);
         } else {
            statement.bindString(12, cache.resultTitle);
         }

         if (cache.showDialog) {
            flag = 1;
         } else {
            flag = zero;
         }

         statement.bindLong(13, (long)flag);
         if (cache.resultSubTitle == null) {
            statement.bindNull(14);
         } else {
            statement.bindString(14, cache.resultSubTitle);
         }

         // The two numeric fields are bound directly, with no null branch.
         statement.bindLong(15, cache.timeout);
         statement.bindLong(16, cache.lastSyncedWithServer);
         break;
      case 1:
         // Six columns: domain, then is_blocked at 2 as 0 or 1, blocked_on, access_count and
         // last_access at 3 to 5, and whitelisted at 6 as 0 or 1.
         DomainFilterTable filter = (DomainFilterTable)entity;
         if (filter.domain == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, filter.domain);
         }

         if (filter.isBlocked) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(2, (long)flag);
         statement.bindLong(3, filter.blockedOn);
         statement.bindLong(4, filter.accessCount);
         statement.bindLong(5, filter.lastAccess);
         if (filter.whitelisted) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(6, (long)flag);
         break;
      case 2:
         // Seven TagsTable columns: tag_id, name and color_code as nullable strings,
         // created_timestamp at 4, is_deleted and is_modified as 0 or 1 at 5 and 6, and
         // last_modified at 7.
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
         break;
      case 3:
         // Eight columns; tagId at position 4 fills the tag_id column, which shares its name with
         // TagsTable's key column.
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
         break;
      case 4:
         // ResultColorTable exposes its values through getters, and each string getter is called
         // once for the null test and again for the bind. lastUpdate sits at position 4 before
         // textColor at 5, which matches the query's column order.
         ResultColorTable colors = (ResultColorTable)entity;
         if (colors.getScanResult() == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, colors.getScanResult());
         }

         if (colors.getAdultColor() == null) {
            statement.bindNull(2);
         } else {
            statement.bindString(2, colors.getAdultColor());
         }

         if (colors.getBgColor() == null) {
            statement.bindNull(3);
         } else {
            statement.bindString(3, colors.getBgColor());
         }

         statement.bindLong(4, colors.getLastUpdate());
         if (colors.getTextColor() == null) {
            statement.bindNull(5);
         } else {
            statement.bindString(5, colors.getTextColor());
         }
         break;
      case 5:
         // siteFlag carries isBlocked at 3 and isModified at 6, while flag carries isDeleted at 5;
         // each is reassigned before use.
         SiteManagerTable site = (SiteManagerTable)entity;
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
         break;
      case 6:
         // Six columns: token and orderId as nullable strings, start and end millis at 3 and 4,
         // then subscriptionStatus and serverAckStatus as 0 or 1.
         SubscriptionTable subscription = (SubscriptionTable)entity;
         if (subscription.token == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, subscription.token);
         }

         if (subscription.orderId == null) {
            statement.bindNull(2);
         } else {
            statement.bindString(2, subscription.orderId);
         }

         statement.bindLong(3, subscription.startMillis);
         statement.bindLong(4, subscription.endMillis);
         if (subscription.subscriptionStatus) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(5, (long)flag);
         if (subscription.serverAckStatus) {
            flag = 1;
         } else {
            flag = 0;
         }

         statement.bindLong(6, (long)flag);
         break;
      case 7:
         // The sync manager entity cannot be bound here
         CompositionHelper.requireEntity(entity);
         throw null;
      default:
         // Mirrors case 2 exactly, because the default query also targets TagsTable with the same
         // seven columns.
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
      }

   }

   @Override
   public String createQuery() {
      // Each string's placeholder count equals the number of positions its bind branch fills, for
      // example 16 for index 0 and 5 for index 4. Editing a column list here needs the matching
      // change in bind.
      switch(this.tableIndex) {
      case 0:
         return "INSERT OR REPLACE INTO `DomainCacheTable` (`domain`,`scanResult`,`messages`,`adult`,`blockConnection`,`closeTitle`,`dismissAction`,`dismissText`,`government`,`malware`,`phishing`,`resultTitle`,`showDialog`,`resultSubTitle`,`timeout`,`lastSyncedWithServer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 1:
         return "INSERT OR REPLACE INTO `DomainFilterTable` (`domain`,`is_blocked`,`blocked_on`,`access_count`,`last_access`,`whitelisted`) VALUES (?,?,?,?,?,?)";
      case 2:
         return "INSERT OR REPLACE INTO `TagsTable` (`tag_id`,`name`,`color_code`,`created_timestamp`,`is_deleted`,`is_modified`,`last_modified`) VALUES (?,?,?,?,?,?,?)";
      case 3:
         return "INSERT OR REPLACE INTO `FavoritesTable` (`fav_id`,`name`,`link`,`tag_id`,`created_timestamp`,`is_deleted`,`is_modified`,`last_modified`) VALUES (?,?,?,?,?,?,?,?)";
      case 4:
         return "INSERT OR REPLACE INTO `ResultColorTable` (`scanResult`,`adultColor`,`bgColor`,`lastUpdate`,`textColor`) VALUES (?,?,?,?,?)";
      case 5:
         return "INSERT OR REPLACE INTO `SiteManagerTable` (`site_id`,`link`,`isBlocked`,`created_timestamp`,`is_deleted`,`is_modified`,`last_modified`) VALUES (?,?,?,?,?,?,?)";
      case 6:
         return "INSERT OR REPLACE INTO `SubscriptionTable` (`token`,`order_id`,`start_millis`,`end_millis`,`subscription_status`,`server_ack_status`) VALUES (?,?,?,?,?,?)";
      case 7:
         return "INSERT OR REPLACE INTO `SyncManagerTable` (`feature`,`is_update_available`,`last_modified`) VALUES (?,?,?)";
      default:
         // Same text as index 2, so any unlisted index writes tags.
         return "INSERT OR REPLACE INTO `TagsTable` (`tag_id`,`name`,`color_code`,`created_timestamp`,`is_deleted`,`is_modified`,`last_modified`) VALUES (?,?,?,?,?,?,?)";
      }
   }
}
