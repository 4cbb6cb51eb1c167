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
