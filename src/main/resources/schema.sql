-- Tables of the organisation directory, as the queries of org_config.xml read and write them.
CREATE TABLE IF NOT EXISTS org_person (
  personId varchar(64) PRIMARY KEY,
  personName varchar(255),
  index integer,
  personAccount varchar(64),
  personPassword varchar(255),
  personEmail varchar(255),
  personMobile varchar(64),
  personPhone varchar(64),
  personPhone2 varchar(64),
  phoneIP varchar(64),
  personLevelId varchar(64),
  meetRoomNum varchar(64),
  meetRoomPassWord varchar(64),
  voiceNum varchar(64)
);
CREATE TABLE IF NOT EXISTS org_org (
  orgId varchar(64) PRIMARY KEY,
  orgName varchar(255),
  parentOrgId varchar(64),
  orgLeaderId varchar(64),
  orgBrief varchar(255),
  orgLevelId varchar(64),
  orgTier integer,
  index integer,
  intel varchar(64),
  outtel varchar(64),
  city varchar(64)
);
CREATE TABLE IF NOT EXISTS org_person_org (
  personId varchar(64),
  orgId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_org_level (
  orgLevelId varchar(64) PRIMARY KEY,
  orgLevelName varchar(255),
  orgLevelNum varchar(64)
);
CREATE TABLE IF NOT EXISTS org_org_role (
  orgRoleId varchar(64) PRIMARY KEY,
  orgRoleName varchar(255)
);
CREATE TABLE IF NOT EXISTS org_org_org_role (
  orgId varchar(64),
  orgRoleId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_person_role (
  personRoleId varchar(64) PRIMARY KEY,
  personRoleName varchar(255)
);
CREATE TABLE IF NOT EXISTS org_person_person_role (
  personId varchar(64),
  personRoleId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_person_duty (
  personDutyId varchar(64) PRIMARY KEY,
  personDutyName varchar(255),
  personDutyNum varchar(64)
);
CREATE TABLE IF NOT EXISTS org_person_person_duty (
  personId varchar(64),
  personDutyId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_person_group (
  personGroupId varchar(64) PRIMARY KEY,
  personGroupName varchar(255)
);
CREATE TABLE IF NOT EXISTS org_person_person_group (
  personId varchar(64),
  personGroupId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_person_position (
  personPositionId varchar(64) PRIMARY KEY,
  personPositionName varchar(255)
);
CREATE TABLE IF NOT EXISTS org_person_person_position (
  personId varchar(64),
  personPositionId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_person_level (
  personLevelId varchar(64) PRIMARY KEY,
  personLevelName varchar(255),
  personLevelNum varchar(64)
);
CREATE TABLE IF NOT EXISTS org_app (
  appId varchar(64) PRIMARY KEY,
  appName varchar(255),
  enName varchar(255),
  appBrief varchar(255),
  appTier integer,
  index integer,
  parentAppId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_module (
  moduleId varchar(64) PRIMARY KEY,
  moduleName varchar(255),
  moduleEnName varchar(255),
  moduleUrl varchar(255),
  index integer,
  icon varchar(255),
  thumb varchar(255),
  moduleEnabled double precision,
  moduleneedRight double precision,
  ifSSO integer,
  ssoId varchar(64),
  moduleType integer,
  memo varchar(255)
);
CREATE TABLE IF NOT EXISTS org_module_app (
  moduleId varchar(64),
  appId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_module_person (
  moduleId varchar(64),
  personId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_module_org (
  moduleId varchar(64),
  orgId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_module_disable_person (
  moduleId varchar(64),
  personId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_module_person_role (
  moduleId varchar(64),
  personRoleId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_module_person_duty (
  moduleId varchar(64),
  personDutyId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_module_person_position (
  moduleId varchar(64),
  personPositionId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_module_person_group (
  moduleId varchar(64),
  personGroupId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_module_person_level (
  moduleId varchar(64),
  personLevelId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_app_person (
  appId varchar(64),
  personId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_app_org (
  appId varchar(64),
  orgId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_app_disable_person (
  appId varchar(64),
  personId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_app_person_role (
  appId varchar(64),
  personRoleId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_app_person_duty (
  appId varchar(64),
  personDutyId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_app_person_position (
  appId varchar(64),
  personPositionId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_app_person_group (
  appId varchar(64),
  personGroupId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_app_person_level (
  appId varchar(64),
  personLevelId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_person_private_group (
  personGroupId varchar(64) PRIMARY KEY,
  personId varchar(64),
  personGroupName varchar(255),
  type varchar(64),
  index integer
);
CREATE TABLE IF NOT EXISTS org_person_person_private_group (
  uuid varchar(64) PRIMARY KEY,
  personId varchar(64),
  personGroupId varchar(64)
);
CREATE TABLE IF NOT EXISTS org_person_msg (
  ID varchar(64) PRIMARY KEY,
  type varchar(64),
  title varchar(255),
  sendTime numeric(20),
  arrivedTime numeric(20),
  body text,
  form varchar(64),
  send varchar(64),
  activityInstId varchar(64),
  processInstId varchar(64),
  status varchar(64),
  event varchar(64)
);
CREATE TABLE IF NOT EXISTS org_module_property (
  ID varchar(64) PRIMARY KEY,
  moduleId varchar(64),
  personId varchar(64),
  height integer,
  width integer,
  x integer,
  y integer
);
CREATE TABLE IF NOT EXISTS org_person_module_property (
  ID varchar(64) PRIMARY KEY,
  path varchar(255),
  index integer,
  moduleStatus integer,
  name varchar(255),
  moduleId varchar(64),
  personId varchar(64),
  exprocession varchar(255),
  type varchar(64),
  winConfig varchar(255),
  url varchar(255),
  childModule varchar(255),
  cls varchar(64),
  icon varchar(255),
  thumb varchar(255),
  creatTime timestamp,
  lastModified timestamp
);
CREATE TABLE IF NOT EXISTS org_desktop_property (
  personId varchar(64) PRIMARY KEY,
  fontColor varchar(64),
  backGroundColor varchar(64),
  wallPaperId varchar(64),
  shortcut varchar(255),
  themeId varchar(64),
  autorun varchar(255),
  quickStart varchar(255),
  rightbar varchar(255),
  openerwin varchar(64),
  wallPaperPosition varchar(64)
);
CREATE TABLE IF NOT EXISTS org_sso (
  ID varchar(64) PRIMARY KEY,
  name varchar(255),
  invalidateTime integer,
  invalidateUrl varchar(255),
  mainMethod varchar(64),
  logonUrl varchar(255),
  logonScript varchar(255)
);
CREATE TABLE IF NOT EXISTS org_sso_person (
  Id varchar(64) PRIMARY KEY,
  personId varchar(64),
  ssoId varchar(64),
  userName varchar(64),
  password varchar(255),
  creatTime timestamp,
  lastLoginTime timestamp
);
