// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: the project only declares fields of this type and never uses them.
package chuangyuan.ycj.videolibrary.offline;

public class DownloadTracker {
}
