-- SysManager: the Dfc* tables of soja.sysmanager and the rows it needs to start: a system, its root office
-- (a level-1 office, 2-character id), the administrator ADMIN (SYSTEM_RIGHTS '1', password admin123 in
-- plain text, as no soja.security.systemManager.hashClass is set) in that office and system, and the
-- anonymous user's office. Run at every connect: tables are made once, seed rows are merged.
CREATE TABLE IF NOT EXISTS DfcSystemInfo (system VARCHAR2(32) NOT NULL, systemName VARCHAR2(200), subsystem VARCHAR2(32) NOT NULL, PRIMARY KEY (system, subsystem));
CREATE TABLE IF NOT EXISTS DfcUserInfo (userId VARCHAR2(64) PRIMARY KEY, userName VARCHAR2(200), password VARCHAR2(512), advanced VARCHAR2(20), special VARCHAR2(400));
CREATE TABLE IF NOT EXISTS DfcUserGroup (userId VARCHAR2(64) NOT NULL, groupId NUMBER(10) NOT NULL);
CREATE TABLE IF NOT EXISTS DfcUserSystem (system VARCHAR2(32) NOT NULL, userId VARCHAR2(64) NOT NULL, PRIMARY KEY (system, userId));
CREATE TABLE IF NOT EXISTS DfcOfficeInfo (officeId VARCHAR2(64) PRIMARY KEY, officeCode VARCHAR2(64), officeName VARCHAR2(200));
CREATE TABLE IF NOT EXISTS DfcOfficeSystem (system VARCHAR2(32) NOT NULL, officeId VARCHAR2(64) NOT NULL, PRIMARY KEY (system, officeId));
CREATE TABLE IF NOT EXISTS DfcUserOffice (userId VARCHAR2(64) NOT NULL, officeId VARCHAR2(64) NOT NULL, PRIMARY KEY (userId, officeId));
CREATE TABLE IF NOT EXISTS DfcOfficeProp (system VARCHAR2(32) NOT NULL, officeId VARCHAR2(64) NOT NULL, name VARCHAR2(200) NOT NULL, value VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS DfcUserProp (system VARCHAR2(32) NOT NULL, userId VARCHAR2(64) NOT NULL, name VARCHAR2(200) NOT NULL, value VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS DfcRoleInfo (system VARCHAR2(32) NOT NULL, roleId VARCHAR2(64) NOT NULL, roleName VARCHAR2(200), roleNote VARCHAR2(400), orderId VARCHAR2(20), PRIMARY KEY (system, roleId));
CREATE TABLE IF NOT EXISTS DfcUserMenu (system VARCHAR2(32) NOT NULL, subsystem VARCHAR2(8) NOT NULL, userid VARCHAR2(64) NOT NULL, menuname VARCHAR2(64) NOT NULL, advanced VARCHAR2(20), special VARCHAR2(400));
CREATE TABLE IF NOT EXISTS DfcMenuInfo (system VARCHAR2(32) NOT NULL, subSystem VARCHAR2(8) NOT NULL, menuName VARCHAR2(64) NOT NULL, parentMenuName VARCHAR2(64), menuTitle VARCHAR2(200), menuNum VARCHAR2(32), window VARCHAR2(64), parameter VARCHAR2(1000), microhelp VARCHAR2(1000), advanced VARCHAR2(20), PRIMARY KEY (system, subSystem, menuName));
CREATE TABLE IF NOT EXISTS DfcAlertInfo (system VARCHAR2(32) NOT NULL, alertName VARCHAR2(200) NOT NULL, orders VARCHAR2(20), existsText VARCHAR2(1000), zeroText VARCHAR2(1000), checkExp VARCHAR2(200), url VARCHAR2(1000), target VARCHAR2(64), PRIMARY KEY (system, alertName));
CREATE TABLE IF NOT EXISTS DfcUserAlert (system VARCHAR2(32), officeId VARCHAR2(64), userId VARCHAR2(64), alertName VARCHAR2(200), isShow VARCHAR2(8), numbers VARCHAR2(20));
CREATE TABLE IF NOT EXISTS DfcBroadcastInfo (id VARCHAR2(64) PRIMARY KEY, system VARCHAR2(32), broadcastType VARCHAR2(64), broadcastTitle VARCHAR2(400), broadcastText VARCHAR2(4000), url VARCHAR2(1000), target VARCHAR2(64), isTop VARCHAR2(1), isUsed VARCHAR2(1), userId VARCHAR2(64), builddate TIMESTAMP);
CREATE TABLE IF NOT EXISTS DfcLayoutInfo (id VARCHAR2(64) PRIMARY KEY, system VARCHAR2(32), titleName VARCHAR2(200), startRow NUMBER(10), startCol NUMBER(10), rowSpan NUMBER(10), colSpan NUMBER(10), width VARCHAR2(32), height VARCHAR2(32), borderType VARCHAR2(64), className VARCHAR2(400), isUsed VARCHAR2(1), setUrl VARCHAR2(1000));
CREATE TABLE IF NOT EXISTS DfcWorkRecord (system VARCHAR2(32), wrDate TIMESTAMP, userId VARCHAR2(64), flag VARCHAR2(1), compName VARCHAR2(64), detail VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS DfcUserMessage (id VARCHAR2(64) PRIMARY KEY, userId VARCHAR2(64), system VARCHAR2(32), systemName VARCHAR2(200), modual VARCHAR2(32), modualName VARCHAR2(200), fromUserId VARCHAR2(64), fromUserName VARCHAR2(200), toUserId VARCHAR2(64), toUserName VARCHAR2(200), buildDate TIMESTAMP, box VARCHAR2(1), isRead VARCHAR2(1), subject VARCHAR2(400), action VARCHAR2(1000), text VARCHAR2(4000));
MERGE INTO DfcSystemInfo KEY (system, subsystem) VALUES ('DEMO', 'Demo system', '0');
MERGE INTO DfcOfficeInfo KEY (officeId) VALUES ('01', 'ROOT', 'Head office');
MERGE INTO DfcOfficeSystem KEY (system, officeId) VALUES ('DEMO', '01');
MERGE INTO DfcUserInfo KEY (userId) VALUES ('ADMIN', 'Administrator', 'admin123', '1', NULL);
MERGE INTO DfcUserOffice KEY (userId, officeId) VALUES ('ADMIN', '01');
MERGE INTO DfcUserSystem KEY (system, userId) VALUES ('DEMO', 'ADMIN');
MERGE INTO DfcUserOffice KEY (userId, officeId) VALUES ('@AU@', '01');
