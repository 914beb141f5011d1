package app.article

/** The kind of one element of a scanned page's article, as the backend names it. */
enum class ArticleType {
    HEADING,
    PARAGRAPH,
    IMAGE
}
