package app.fenrevel

/**
 * FenreVel 契约：声明 Detail 与邀请内容的数据加载。
 */
interface FenreVelContract {
    /** 加载 FenreVelDetail 数据 */
    fun loadDetail()

    /** 加载邀请内容数据 */
    fun loadInviteContent()

}
