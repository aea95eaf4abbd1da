#!/usr/bin/env bash
# Starts the stand-in forum server and the Apache Pluto 2.0.3 portal on Tomcat 9 (both fetched from Maven Central)
# with the discussions portlet on the portal's default page: http://localhost:8080/pluto/portal
set -euo pipefail
cd "$(dirname "$0")/.."
run=target/portal
tomcat=$run/apache-tomcat-9.0.98
mvn -B -q package -DskipTests
for artifact in org.apache.tomcat:tomcat:9.0.98:zip org.apache.portals.pluto:pluto-portal:2.0.3:war \
    org.apache.portals.pluto:pluto-container-api:2.0.3 org.apache.portals.pluto:pluto-container-driver-api:2.0.3 \
    org.apache.portals.pluto:pluto-taglib:2.0.3 org.apache.portals:portlet-api_2.0_spec:1.0 javax.ccpp:ccpp:1.0; do
  mvn -B -q dependency:copy -Dartifact=$artifact -DoutputDirectory=$run/fetched -Dmdep.stripVersion=true
done
rm -rf $tomcat
unzip -q $run/fetched/tomcat.zip -d $run
cp $run/fetched/*.jar $tomcat/lib/
cp $run/fetched/pluto-portal.war $tomcat/webapps/pluto.war
cp target/discussions.war $tomcat/webapps/discussions.war
mkdir -p $tomcat/conf/Catalina/localhost
cp start/pluto.xml $tomcat/conf/Catalina/localhost/pluto.xml
cp start/tomcat-users.xml $tomcat/conf/tomcat-users.xml
# The portal's pages, with the portlet's page added as the default one.
unzip -p $run/fetched/pluto-portal.war WEB-INF/pluto-portal-driver-config.xml | sed 's|<render-config default="About Apache Pluto">|<render-config default="Discussions">\
    <page name="Discussions" uri="/WEB-INF/themes/pluto-default-theme.jsp"><portlet context="/discussions" name="Discussions"/></page>|' \
  > $tomcat/conf/pluto-portal-driver-config.xml

java -cp target/classes forumserver.ForumServer "${FORUM_PORT:-8090}" stubs/forum-start.txt &
trap "kill $!" EXIT
sh $tomcat/bin/catalina.sh run
