package app.data;

import app.data.tables.TagsTable;

import java.util.ArrayList;

/**
 * Tag queries as DataHolder implements them: the same statements as CacheDao under other names.
 */
public interface TagsDao {
   long insertTag(TagsTable tag);

   ArrayList<TagsTable> getTagsById(String tagId);

   ArrayList<TagsTable> getFavoriteTags();

   void insertTags(ArrayList<TagsTable> tags);

   ArrayList<TagsTable> getAllTags();
}
