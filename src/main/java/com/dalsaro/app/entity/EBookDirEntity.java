/*
 * Holds the metadata of one catalog item as a plain mutable bean: titles, ISBN, publisher, file
 * and cover paths, counters, flags and category ids. Gson fills its private fields by name from
 * JSON, with the key id going into mId. Each getter and setter reads or writes one field with no
 * checks or conversion. getType returns the fixed TYPE_EBOOK_DIR constant, so code holding a
 * BaseEntity can tell this kind apart from the video types without instanceof. selected is set to
 * 0 on every new instance.
 */
package com.dalsaro.app.entity;

import com.google.gson.annotations.SerializedName;
import com.dalsaro.app.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;

/**
 * No constructor is declared, so the implicit one calls BaseEntity's no-arg constructor and runs
 * the field initialisers. No serialVersionUID is declared either, so Java derives one from the
 * class shape; adding or removing a field changes it, and copies serialized earlier can then no
 * longer be read back.
 */
public class EBookDirEntity extends BaseEntity implements Serializable {
    /**
     * Primitive int fields like this one read 0 when the JSON omits the key. A missing value and
     * an explicit 0 therefore look the same to callers.
     */
    private int adminId;
    /**
     * Stored as one String exactly as received, apart from artistList; nothing in this class keeps
     * the two consistent.
     */
    private String artids;
    /**
     * Null until set or filled from JSON. Java serialization of this object also serializes each
     * element, so every element must be Serializable at runtime.
     */
    private List<ArtistEntity> artistList;
    /**
     * Kept separate from artistList; no code here derives one from the other.
     */
    private String author;
    private String baseId;
    private int boutique;
    private String browseTime;
    private String classFname;// 分类一级名称
    private String classSname;// 分类二级名称
    private int collectNum;
    /**
     * A String while collectNum and likeNum are ints. Gson accepts either a JSON string or number
     * for a String field, but any arithmetic on this value needs parsing first.
     */
    private String commentNum;
    private String createTime;
    private int deladmin;
    private String descMo;
    private String descZh;
    private String doc;
    private String docLength;
    private String docName;
    private String docPdf;
    private String docSwf;
    private String ebookPath;
    /**
     * Only the first-level category id is an int; levels two to four are Strings, so compare those
     * with equals rather than ==.
     */
    private int ebookClassFirstId;// 书目一级分类id
    private String ebookClassForthId;// 书目第四级id
    private String ebookClassThirdId;// 书目第三级id
    private String ebookClassTowId;// 书目二级分类id
    private String ebookCover;
    private String elanguage;
    private String etype;
    private String fileId;
    private String fileLength;
    private String fileName;
    private String filePath;
    private String fltETime;
    private String fltTime;
    private String format;
    private int ifFlt;
    private String ifPay;
    private String ifPayETime;
    private String ifPayTime;
    private int ifRec;
    private int ifRel;
    /**
     * A primitive long, so it reads 0 when absent. issueDate below is a boxed Long and reads null
     * instead.
     */
    private long ifRelTime;
    private int isCollect;
    private int isDel;
    private int isLike;
    private String isbn;
    private int iscy;
    private int isseries;// 是否为文集
    /**
     * Boxed, so it is null when the key is missing, and unboxing it into a long then throws
     * NullPointerException.
     */
    private Long issueDate;
    private String lang;
    private int likeNum;
    private String nickname;
    private String offSheifTime;
    private String pack;
    private String pageCount;
    private String paper;
    private int playNumDir;// 浏览人次
    /**
     * A plain int; no unit or scale is defined in this class.
     */
    private int price;
    private String publish;
    private String publishTime;
    private String publisher;
    private String publisherCn;
    private String qrcodePath;
    private int readNum;
    private int recommend;
    /**
     * One of only two nullable number fields in this class, alongside issueDate; check it for null
     * before unboxing.
     */
    private Integer result;
    private String sbookName;
    private int share;
    private String shortname;// 首字母
    private int sid;
    private int sort;// 排序
    private int stockCount;
    private String tag;
    /**
     * Kept alongside the single tag String; nothing here builds one from the other.
     */
    private List<String> tagList;
    private String title;
    private String titleCn;
    private String uname;
    private String updateTime;
    private String wordCount;
    /**
     * Gson reads the JSON key id into mId. If LitePal stores this class, the unique column stops
     * two rows from sharing one mId.
     */
    @SerializedName("id")
    @Column(unique = true)
    private int mId;

    public int getAdminId() {
        return adminId;
    }

    public String getArtids() {
        return artids;
    }

    /**
     * Returns the list object the entity holds, not a copy, so changes a caller makes to it show
     * through in this entity; the same holds for getTagList.
     */
    public List<ArtistEntity> getArtistList() {
        return artistList;
    }

    public String getAuthor() {
        return author;
    }

    public String getBaseId() {
        return baseId;
    }

    public int getBoutique() {
        return boutique;
    }

    public String getBrowseTime() {
        return browseTime;
    }

    public String getClassFname() {
        return classFname;
    }

    public String getClassSname() {
        return classSname;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDeladmin() {
        return deladmin;
    }

    public String getDescMo() {
        return descMo;
    }

    public String getDescZh() {
        return descZh;
    }

    public String getDoc() {
        return doc;
    }

    public String getDocLength() {
        return docLength;
    }

    public String getDocName() {
        return docName;
    }

    public String getDocPdf() {
        return docPdf;
    }

    public String getDocSwf() {
        return docSwf;
    }

    public int getEbookClassFirstId() {
        return ebookClassFirstId;
    }

    public String getEbookClassForthId() {
        return ebookClassForthId;
    }

    public String getEbookClassThirdId() {
        return ebookClassThirdId;
    }

    public String getEbookClassTowId() {
        return ebookClassTowId;
    }

    public String getEbookCover() {
        return ebookCover;
    }

    public String getEbookPath() {
        return ebookPath;
    }

    public String getElanguage() {
        return elanguage;
    }

    public String getEtype() {
        return etype;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileLength() {
        return fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFltETime() {
        return fltETime;
    }

    public String getFltTime() {
        return fltTime;
    }

    public String getFormat() {
        return format;
    }

    public int getIfFlt() {
        return ifFlt;
    }

    public String getIfPay() {
        return ifPay;
    }

    public String getIfPayETime() {
        return ifPayETime;
    }

    public String getIfPayTime() {
        return ifPayTime;
    }

    public int getIfRec() {
        return ifRec;
    }

    public int getIfRel() {
        return ifRel;
    }

    public long getIfRelTime() {
        return ifRelTime;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getIsDel() {
        return isDel;
    }

    public int getIsLike() {
        return isLike;
    }

    public String getIsbn() {
        return isbn;
    }

    public int getIscy() {
        return iscy;
    }

    public int getIsseries() {
        return isseries;
    }

    /**
     * May return null; callers unboxing to long must check first.
     */
    public Long getIssueDate() {
        return issueDate;
    }

    public String getLang() {
        return lang;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOffSheifTime() {
        return offSheifTime;
    }

    public String getPack() {
        return pack;
    }

    public String getPageCount() {
        return pageCount;
    }

    public String getPaper() {
        return paper;
    }

    public int getPlayNumDir() {
        return playNumDir;
    }

    public int getPrice() {
        return price;
    }

    public String getPublish() {
        return publish;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisherCn() {
        return publisherCn;
    }

    public String getQrcodePath() {
        return qrcodePath;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getRecommend() {
        return recommend;
    }

    public Integer getResult() {
        return result;
    }

    public String getSbookName() {
        return sbookName;
    }

    public int getShare() {
        return share;
    }

    public String getShortname() {
        return shortname;
    }

    public int getSid() {
        return sid;
    }

    public int getSort() {
        return sort;
    }

    public int getStockCount() {
        return stockCount;
    }

    public String getTag() {
        return tag;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleCn() {
        return titleCn;
    }

    /**
     * Returns a constant rather than a field, so the value is the same for every instance and no
     * JSON can change it.
     */
    @Override
    public int getType() {
        return TYPE_EBOOK_DIR;
    }

    public String getUname() {
        return uname;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWordCount() {
        return wordCount;
    }

    public int getmId() {
        return mId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public void setArtids(String artids) {
        this.artids = artids;
    }

    /**
     * Stores the caller's list reference as given, with no null check; later changes to that list
     * show through this entity.
     */
    public void setArtistList(List<ArtistEntity> artistList) {
        this.artistList = artistList;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setBoutique(int boutique) {
        this.boutique = boutique;
    }

    public void setBrowseTime(String browseTime) {
        this.browseTime = browseTime;
    }

    public void setClassFname(String classFname) {
        this.classFname = classFname;
    }

    public void setClassSname(String classSname) {
        this.classSname = classSname;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeladmin(int deladmin) {
        this.deladmin = deladmin;
    }

    public void setDescMo(String descMo) {
        this.descMo = descMo;
    }

    public void setDescZh(String descZh) {
        this.descZh = descZh;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public void setDocLength(String docLength) {
        this.docLength = docLength;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocPdf(String docPdf) {
        this.docPdf = docPdf;
    }

    public void setDocSwf(String docSwf) {
        this.docSwf = docSwf;
    }

    public void setEbookClassFirstId(int ebookClassFirstId) {
        this.ebookClassFirstId = ebookClassFirstId;
    }

    public void setEbookClassForthId(String ebookClassForthId) {
        this.ebookClassForthId = ebookClassForthId;
    }

    public void setEbookClassThirdId(String ebookClassThirdId) {
        this.ebookClassThirdId = ebookClassThirdId;
    }

    public void setEbookClassTowId(String ebookClassTowId) {
        this.ebookClassTowId = ebookClassTowId;
    }

    public void setEbookCover(String ebookCover) {
        this.ebookCover = ebookCover;
    }

    public void setEbookPath(String ebookPath) {
        this.ebookPath = ebookPath;
    }

    public void setElanguage(String elanguage) {
        this.elanguage = elanguage;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFltETime(String fltETime) {
        this.fltETime = fltETime;
    }

    public void setFltTime(String fltTime) {
        this.fltTime = fltTime;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIfFlt(int ifFlt) {
        this.ifFlt = ifFlt;
    }

    public void setIfPay(String ifPay) {
        this.ifPay = ifPay;
    }

    public void setIfPayETime(String ifPayETime) {
        this.ifPayETime = ifPayETime;
    }

    public void setIfPayTime(String ifPayTime) {
        this.ifPayTime = ifPayTime;
    }

    public void setIfRec(int ifRec) {
        this.ifRec = ifRec;
    }

    public void setIfRel(int ifRel) {
        this.ifRel = ifRel;
    }

    public void setIfRelTime(long ifRelTime) {
        this.ifRelTime = ifRelTime;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setIscy(int iscy) {
        this.iscy = iscy;
    }

    public void setIsseries(int isseries) {
        this.isseries = isseries;
    }

    /**
     * Accepts null, which getIssueDate then returns as is.
     */
    public void setIssueDate(Long issueDate) {
        this.issueDate = issueDate;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOffSheifTime(String offSheifTime) {
        this.offSheifTime = offSheifTime;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public void setPlayNumDir(int playNumDir) {
        this.playNumDir = playNumDir;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublisherCn(String publisherCn) {
        this.publisherCn = publisherCn;
    }

    public void setQrcodePath(String qrcodePath) {
        this.qrcodePath = qrcodePath;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    /**
     * Accepts null, so getResult can hand back null.
     */
    public void setResult(Integer result) {
        this.result = result;
    }

    public void setSbookName(String sbookName) {
        this.sbookName = sbookName;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    /**
     * The field is declared after the methods, but its initialiser still runs at construction, so
     * this returns 0 until setSelected or Gson changes it.
     */
    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Not annotated, so Gson binds a JSON key named selected if one is present; otherwise the 0
     * set here stays.
     */
    private int selected = 0;

}
