/*
 * StubServer: a small working replacement for the app's content server, for local runs and tests.
 * Plain JDK com.sun.net.httpserver + Gson, bound to 127.0.0.1 only; all state in memory; data from
 * the folder given by system property "stub.data" (default "stubs/data", relative to the cwd).
 *
 * Start (from the repo root):  mvn -q -f stubs/pom.xml compile exec:java      (port 17080; -Dexec.args=PORT)
 * In-process (tests):          StubServer s = StubServer.start(0); s.baseUrl(); ... s.stop();
 *                              StubServer.setMaintenance(true) makes every /v1/ reply status 418.
 *
 * CONTRACT. Every path is /v1/<area>/<verb>/{uid} followed by the app's common query string
 * (userid, udid, tuuid, ver, device, lang, locale[, flipster, variant]). Params may also come in a
 * x-www-form-urlencoded POST body. uid "0" = no account. Times are in seconds.
 * Envelopes: ApiResponse     {"success":true,...} | {"success":false,"errormessage":"..."}
 *            SectionsResponse{"success":true,"result":{...}} | {"success":false,"errorCode":N,"errorMessage":"...","errormessage":"..."}
 *
 * Static
 *  GET  /v1/static/config.json | services.json | popularSearches.json       the data file
 *  GET  /v1/static/contentGuide.json?lang=&locale=     contentGuide-<lang>.json, else contentGuide.json (en)
 * Accounts (SectionsResponse envelope; result = {"uid","username","realName","email","image",
 *           "accountList":[UrlSource],"sectionList":[UrlSource]})
 *  GET  /v1/flipboard/login/{uid}?username=&password=[&forgetCurrentAccount=&migrateCurrentAccount=]
 *                                                      wrong password -> errorCode 1101
 *  GET  /v1/flipboard/create/{uid}?username=&password=&email=&realName=&image=
 *                                                      taken username 1102, password < 6 chars 1103
 *  GET  /v1/flipboard/sections/{uid}                   result {accountList,sectionList} of that user
 *  GET  /v1/flipboard/loginService/{uid}?service=&username=&password=   native service sign-in, same envelope
 *  GET  /v1/users/services/{uid}?loginService=<svc>    stand-in HTML page: links <svc> to the user at once
 *                                                      and redirects (302 + meta refresh + link) to
 *                                                      flipboard://serviceLogin?result=<urlenc JSON SectionsResponse>
 *  GET  /v1/flipboard/removeService/{uid}?service=     ApiResponse; unlinks the service
 *  GET  /v1/flipboard/checkUsername/{uid}?username=    ApiResponse; success false + errormessage when taken
 *  GET  /v1/flipboard/updateAccount/{uid}?name=&image= SectionsResponse, result = the user
 *  GET  /v1/flipboard/reportIssue/{uid}?email=&...     ApiResponse; refused without email; all params stored
 *  POST /v1/social/uploadImage/{uid}  body=image bytes -> {"success":true,"result":URL,"meta":{"url":URL}}
 *  GET  /v1/uploads/<name>                             the stored bytes (URL as returned above)
 *  UrlSource = {primary,secondary,service,userId,token,displayName,profileUrl,secret,label,image}
 *           key primary:secondary; accounts: primary=<service>, secondary=<userId>;
 *           sections: primary=<service>, secondary=<remoteId>
 * Feeds
 *  GET  /v1/users/updateFeed/{uid}?sections=<remoteId>[&sections=...]&pageKey=&limit=   (limit default 10)
 *       reply = consecutive top-level JSON objects (no array), per section:
 *       {"type":"sectionStart","response":{"remoteId","pageKey":<next or null>,"unread":n,"token"}}
 *       then FeedItem objects newest first ({"type":"post"|"image"|"video"|...,"id",...,"isRead","saved",...})
 *       then {"type":"sectionEnd","remoteId","endOfFeed":bool}
 *       section needs a service the user has not linked: start, then {"type":"sectionEnd","action":"relogin","payload":<svc>}
 *       unknown section: start, {"type":"alert","text":"...","link":...}, end
 *       "auth/flipboard/coverstories" = newest items of all feeds. Muted (user state mutes / flagged) items are left out.
 *  GET  /v1/static/images/<file>.png                   placeholder images (data/images)
 * User state (synced section list)
 *  GET  /v1/userstate/get/{uid}?stateId=n              {"success":true, ...stored document} ({"success":true} if none)
 *  POST /v1/userstate/put/{uid}   body = JSON document -> stored verbatim, "id" bumped;
 *       reply {"success":true,"id":v,"syncToken":"...", ...stored document}
 *       document: {"id":N,"syncToken":..,"state":{"syncToken":..},"data":{"partial":false,"settings":{},
 *                  "sectionList":{"entries":[SectionInfo]},"mutes":{...}}}
 * Social (ApiResponse envelope unless noted)
 *  GET  /v1/social/like|unlike/{uid}?oid=
 *  GET  /v1/social/reply/{uid}?oid=&text=
 *  GET  /v1/social/follow/{uid}?username=&serviceUserid=&service=
 *  GET  /v1/social/flagItem/{uid}?oid=&section=&url=&type=
 *  GET  /v1/social/save/{uid}?url=&service=&title=&oid=
 *  GET  /v1/social/compose/{uid}?message=&service=&url=[&target=...]        -> result = new post id
 *  GET  /v1/social/shareWithComment/{uid}?text=&service=&oid=&url=[&target=...]
 *  POST /v1/social/read|unread/{uid}  form body sectionid=<raw>&oid=..&oid=..
 *  GET  /v1/social/commentary/{uid}?oid=&oid=..        {"success":true,"items":[{"id","count","likeCount",
 *       "shareCount","replyCount","actions":[{type:comment|like|share,sourceId,service,sourceName,
 *       sourceUrl,authorName,itemId,text,timestamp,authors:[{type:"author",kind:"user",url,sourceId,sourceName,authorName}]}]}]}
 *  GET  /v1/social/activity/{uid}?oid=..               same shape as commentary
 *  GET  /v1/social/search/{uid}?q=                     {"success":true,"result":[{remoteId,title,service,
 *                                                       category,categoryTitle,weight,image,description}]}
 *  GET  /v1/social/directory/{uid}?service=&pageKey=   {"success":true,"result":[{type:"feed"|"folder",
 *                                                       remoteId,title,service,pageKey}],"pageKey":next|null}
 *  GET  /v1/social/shareTargets/{uid}?service=         {"success":true,"targets":[{remoteId,title,service,...}]}
 *  POST /v1/usage/up/{uid}                             anything -> {"success":true}
 *  anything else under /v1/                            {"success":true}
 */
package flipboard.stub;

public final class StubServer {
    // implementation follows
}
