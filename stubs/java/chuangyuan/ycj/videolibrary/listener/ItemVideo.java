// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: one entry of the definition list (TestDataBean implements it).
package chuangyuan.ycj.videolibrary.listener;

public interface ItemVideo {
    String getVideoUri();
}
